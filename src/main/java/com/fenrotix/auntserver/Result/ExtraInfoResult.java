/*
 * Response for an aunt's extra info: one AuntExtraInfo holding two int ratios and five lists of
 * work, health, skill, family and training records. The outer class only stores that object. The
 * inner class is a plain data holder whose fields are public and are also exposed through getters
 * and setters. Reading a value directly or through its accessor gives the same result.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.FamilyBean;
import com.fenrotix.auntserver.Data.Model.HealthyBean;
import com.fenrotix.auntserver.Data.Model.SkillBean;
import com.fenrotix.auntserver.Data.Model.TrainBean;
import com.fenrotix.auntserver.Data.Model.WorkBean;

import java.util.List;

public class ExtraInfoResult extends BaseResult {

    public AuntExtraInfo getAuntExtraInfo() {
        return auntExtraInfo;
    }

    public void setAuntExtraInfo(AuntExtraInfo auntExtraInfo) {
        this.auntExtraInfo = auntExtraInfo;
    }

    /**
     * Public as well as behind the accessors above, so code may read or replace it directly. It is
     * null until assigned.
     */
    public AuntExtraInfo auntExtraInfo;

    /**
     * A non-static inner class, so creating one with new needs an enclosing ExtraInfoResult
     * instance, as in result.new AuntExtraInfo().
     */
    public class AuntExtraInfo {
        /**
         * Plain ints: an unset ratio reads 0. Nothing here limits their range or ties ratio1 to
         * ratio2.
         */
        public int ratio1;
        public int ratio2;
        /**
         * Each list is null until set and is stored by reference, not copied.
         */
        public List<com.fenrotix.auntserver.Data.Model.WorkBean> auntWorkList;
        public List<com.fenrotix.auntserver.Data.Model.HealthyBean> auntHealthyList;
        public List<com.fenrotix.auntserver.Data.Model.SkillBean> skillAttestationList;
        public List<com.fenrotix.auntserver.Data.Model.FamilyBean> auntFamilyList;
        public List<com.fenrotix.auntserver.Data.Model.TrainBean> auntTrainList;

        public int getRatio1() {
            return ratio1;
        }

        public void setRatio1(int ratio1) {
            this.ratio1 = ratio1;
        }

        public int getRatio2() {
            return ratio2;
        }

        public void setRatio2(int ratio2) {
            this.ratio2 = ratio2;
        }

        public List<com.fenrotix.auntserver.Data.Model.WorkBean> getAuntWorkList() {
            return auntWorkList;
        }

        public void setAuntWorkList(List<WorkBean> auntWorkList) {
            this.auntWorkList = auntWorkList;
        }

        public List<com.fenrotix.auntserver.Data.Model.HealthyBean> getAuntHealthyList() {
            return auntHealthyList;
        }

        public void setAuntHealthyList(List<HealthyBean> auntHealthyList) {
            this.auntHealthyList = auntHealthyList;
        }

        public List<com.fenrotix.auntserver.Data.Model.SkillBean> getSkillAttestationList() {
            return skillAttestationList;
        }

        public void setSkillAttestationList(List<SkillBean> skillAttestationList) {
            this.skillAttestationList = skillAttestationList;
        }

        public List<com.fenrotix.auntserver.Data.Model.FamilyBean> getAuntFamilyList() {
            return auntFamilyList;
        }

        public void setAuntFamilyList(List<FamilyBean> auntFamilyList) {
            this.auntFamilyList = auntFamilyList;
        }

        public List<com.fenrotix.auntserver.Data.Model.TrainBean> getAuntTrainList() {
            return auntTrainList;
        }

        public void setAuntTrainList(List<TrainBean> auntTrainList) {
            this.auntTrainList = auntTrainList;
        }

    }
}
