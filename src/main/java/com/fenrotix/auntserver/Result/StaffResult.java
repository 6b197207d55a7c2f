package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.Staff;

import java.util.List;

/**
 * One page of a company's staff.
 */
public class StaffResult extends BaseResult {
    private List<Staff> staffList;

    public List<Staff> getStaffList() {
        return staffList;
    }
}
