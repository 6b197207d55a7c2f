package com.fenrotix.auntserver.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrotix.auntserver.Utils.widgets.CollectionView;
import com.fenrotix.auntserver.Utils.widgets.model.TreeCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The floating award drops of the activity centre: a CollectionView over Water items. A tapped
 * drop flies to the flower (type 1) or income (type 2) target, then is reported once through
 * TapWaterListener.refreshWaterView.
 */
public class WaterView extends CollectionView {
    private final Map<TreeCollection, Water> mWaters = new HashMap<>();

    public interface TapWaterListener {
        void waterTap(Water water);

        void refreshWaterView(Water water);
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaters(List<Water> waters) {
        mWaters.clear();
        List<TreeCollection> items = new ArrayList<>();
        for (Water water : waters) {
            TreeCollection item = new TreeCollection();
            item.setType(water.getType());
            item.setDataid(water.getDataid());
            item.setTitle(water.getTitle());
            item.setCan_award(water.getCan_award());
            item.setCan_exp(water.getCan_exp());
            mWaters.put(item, water);
            items.add(item);
        }
        setTreeCollections(items);
    }

    public void setTapWaterListener(final TapWaterListener listener) {
        setTapTreeCollectionListener(new TapTreeCollectionListener() {
            @Override
            public void treeCollectionTap(TreeCollection treeCollection) {
                listener.waterTap(mWaters.get(treeCollection));
            }

            @Override
            public void refreshCollectionView(TreeCollection treeCollection, boolean isLastAim) {
                // the drop and its copies land one by one; the last one claims the award
                if (isLastAim) {
                    listener.refreshWaterView(mWaters.get(treeCollection));
                }
            }
        });
    }
}
