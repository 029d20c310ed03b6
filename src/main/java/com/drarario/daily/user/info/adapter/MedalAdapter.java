/*
 * Backs a list widget with medal entries, each drawn as an icon and a name. setMedals refills the
 * adapter's own list and requests a redraw, and getView reads it by position. Row views are reused
 * through a holder stored in the tag. A single image request built in the constructor is shared
 * across rows and gets each row's view and icon URL just before display.
 */
package com.drarario.daily.user.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.UserInfoMedalResult;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

public final class MedalAdapter extends BaseAdapter {

    private static final String TAG = "UserCenterDataGiftAdapter";

    private Context context;

    /**
     * Public, so code outside can replace or edit it; getCount, getItem and getView all read it by
     * position.
     */
    public List<UserInfoMedalResult.Medal> medals = new ArrayList<UserInfoMedalResult.Medal>();

    /**
     * Placeholder and error drawables are set once here; view and URL change on every getView
     * call.
     */
    private ImageDisplayer2.DisplayOptions imageRequest;

    private final static class ViewHolder {

        public SimpleDraweeView image;

        public TextView name;

    }


    public MedalAdapter(Context context) {
        imageRequest = ImageDisplayer2.newOptions();
        imageRequest.source = TAG;
        imageRequest.placeholderRes = R.drawable.cover_default_170;
        imageRequest.errorRes = R.drawable.cover_default_170;
        this.context = context;
    }


    public final void setMedals(List<UserInfoMedalResult.Medal> medals) {
        // With a null field the call returns at once and no redraw is requested.
        if (this.medals == null) return;

        // A null argument leaves the list empty after this clear, and the redraw then shows no
        // rows.
        this.medals.clear();
        if (medals != null) {
            this.medals.addAll(medals);
        }
        this.notifyDataSetChanged();
    }


    @Override
    public final int getCount() {
        return this.medals.size();
    }


    @Override
    public final Object getItem(int pos) {
        return this.medals.get(pos);
    }


    @Override
    public final long getItemId(int pos) {
        // Ids are positions, so they only stay tied to a medal while the list is not refilled.
        return pos;
    }


    @Override
    public final View getView(final int position, View convertView, final ViewGroup container) {
        ViewHolder holder;
        // The medal layout is inflated only when there is no view to recycle, and only an image
        // and a name are cached, as medals have no count field here.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.view_user_center_medal_item, null);
            holder = new ViewHolder();
            holder.image  =  (SimpleDraweeView)convertView.findViewById(R.id.item_user_gift_iv);
            holder.name = (TextView)convertView.findViewById(R.id.item_user_gift_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfoMedalResult.Medal medal = null;
        if (medals != null) {
            medal = medals.get(position);
        }

        if (medal != null) {
            // The shared request must target this row's image view before display, or the icon
            // goes to the row set up last.
            imageRequest.view = holder.image;
            ImageDisplayer2.display(imageRequest.setUrl(medal.icon));
            holder.name.setText(medal.name);
        }

        return convertView;
    }
}
