/*
 * Backs a list widget with garage car entries. setCars copies a given list into the adapter's own
 * list and asks for a redraw, and the count and item methods read that list. getView fills one row
 * per car and reuses rows through a holder kept in each row's tag. One image request object is
 * shared by all rows and gets the row's image view and URL just before each display call.
 */
package com.drarario.daily.user.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;
import com.yy.sdk.module.gift.GarageCarInfoV2;

import java.util.ArrayList;
import java.util.List;

public final class CarAdapter extends BaseAdapter {

    private static final String TAG = "UserCenterDataGiftAdapter";

    private Context context;

    public List<GarageCarInfoV2> cars = new ArrayList<GarageCarInfoV2>();

    /**
     * Built once in the constructor with placeholder and error drawables; getView overwrites its
     * view and URL for every row it draws.
     */
    private ImageDisplayer2.DisplayOptions imageRequest;

    private final static class ViewHolder {

        SimpleDraweeView image;

        TextView name;

        TextView count;

    }


    public CarAdapter(Context context) {
        imageRequest = ImageDisplayer2.newOptions();
        imageRequest.source = TAG;
        imageRequest.placeholderRes = R.drawable.cover_default_170;
        imageRequest.errorRes = R.drawable.cover_default_170;
        this.context = context;
    }


    /**
     * The list is cleared first, so a null argument leaves it empty. Entries are copied into the
     * adapter's own list, so later changes to the caller's list don't show until setCars runs
     * again.
     */
    public final void setCars(List<GarageCarInfoV2> cars) {
        if (this.cars != null) {
            this.cars.clear();
        }
        if (this.cars != null && cars != null) {
            this.cars.addAll(cars);
        }
        this.notifyDataSetChanged();
    }


    @Override
    public final int getCount() {
        return this.cars.size();
    }


    @Override
    public final Object getItem(int pos) {
        return this.cars.get(pos);
    }


    @Override
    public final long getItemId(int pos) {
        return pos;
    }


    @Override
    public final View getView(final int position, View inView, final ViewGroup container) {
        ViewHolder holder;
        // With no view to recycle, the layout is inflated and its three child views are cached in
        // a holder stored as the tag, so recycled rows skip the lookups.
        if (inView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inView = inflater.inflate(R.layout.view_user_center_car_item, null);
            holder = new ViewHolder();
            holder.image  =  (SimpleDraweeView)inView.findViewById(R.id.item_user_gift_iv);
            holder.name = (TextView)inView.findViewById(R.id.item_user_gift_name);
            holder.count = (TextView)inView.findViewById(R.id.item_user_gift_count);
            inView.setTag(holder);
        } else {
            holder = (ViewHolder) inView.getTag();
        }

        GarageCarInfoV2 car = null;
        if (cars != null) {
            car = cars.get(position);
        }

        if (car != null) {
            // The shared request must point at this row's image view before display, or the image
            // would land in the row set up last.
            imageRequest.view = holder.image;
            ImageDisplayer2.display(imageRequest.setUrl(car.imgUrl));
            holder.name.setText(car.carName);
            // 3600 * 24 = 86400, so a countDown of 172800 shows as 2 followed by 天.
            holder.count.setText((car.countDown / (3600 * 24)) + "天");
        }

        return inView;
    }
}
