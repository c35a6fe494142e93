/*
 * Supplies the content navigator's list rows from the currently active content. reload replaces
 * the list from Sonic and tells the list view to redraw. For each row, getView first offers the UI
 * client the chance to build it, and builds the default row when the client gives none. Each row
 * is then tagged with the id of the content it shows. The default row takes its text, its colours
 * with fallbacks, and its background image from the content's fields.
 */
package com.cyberen.sdk.ui.internal.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.SonicUI;
import com.cyberen.sdk.ui.internal.SonicResources;
import com.cyberen.sdk.ui.internal.SonicUIInternal;
import com.cyberen.sdk.ui.internal.util.ColorUtil;
import com.cyberen.sdk.ui.views.SonicCacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the content navigator: the active content, drawn by the client or by the default row.
 */
public class ContentListAdapter extends BaseAdapter {

    private static final String LAYOUT_ROW = "sonic_content_list_item_layout";
    private static final String ID_TITLE = "sonic_content_list_title";
    private static final String ID_DESCRIPTION = "sonic_content_list_description";
    private static final String ID_BACKGROUND_IMAGE = "sonic_content_list_background_image";

    /**
     * Tag of every row
     */
    public static class ContentViewHolder {
        /**
         * Set again on every getView call, so a recycled row never keeps the id of the content it
         * showed before.
         */
        public long contentID;
    }

    private final Activity mActivity;
    /**
     * This empty list is replaced by the constructor's reload before the adapter is used.
     */
    private List<SonicContent> mContents = new ArrayList<SonicContent>();

    public ContentListAdapter(Activity activity) {
        mActivity = activity;
        // Loading here means the first getCount already reflects the active content.
        reload();
    }

    public void reload() {
        // The returned list is used as it is, not copied; notifyDataSetChanged makes the list view
        // ask again for the count and the rows.
        mContents = Sonic.get().getAllActiveContent();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContents.size();
    }

    @Override
    public Object getItem(int position) {
        return mContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mContents.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SonicContent content = mContents.get(position);
        // A null client, or a client that returns null, leads to the default row.
        View row = SonicUI.get().getClient() != null ? SonicUI.get().getClient().getContentNavigatorRowView(convertView, parent, content) : null;
        if (row == null) row = getDefaultRow(convertView, parent, content);

        ContentViewHolder holder = new ContentViewHolder();
        holder.contentID = content.getId();
        row.setTag(holder);
        return row;
    }

    private View getDefaultRow(View convertView, ViewGroup parent, SonicContent content) {
        SonicResources resources = SonicUIInternal.getInternal().getResources();
        // A recycled view is reused only if it holds the default title view; a row built by the
        // client lacks it, so a new row is inflated instead.
        View row = convertView != null && convertView.findViewById(resources.getResourceId(ID_TITLE)) != null ? convertView
                : LayoutInflater.from(mActivity).inflate(resources.getResourceLayout(LAYOUT_ROW), parent, false);

        TextView title = (TextView) row.findViewById(resources.getResourceId(ID_TITLE));
        title.setText(content.getField(SonicContent.FIELD_TITLE));
        // Each colour falls back when its field gives no colour: for example, a missing title text
        // colour gives white, and a missing row background gives dark gray.
        title.setTextColor(ColorUtil.getColorFromCustomString(content.getField(SonicContent.FIELD_TITLE_TEXT_COLOR), Color.WHITE));
        title.setBackgroundColor(ColorUtil.getColorFromCustomString(content.getField(SonicContent.FIELD_TITLE_BG_COLOR), Color.TRANSPARENT));

        TextView description = (TextView) row.findViewById(resources.getResourceId(ID_DESCRIPTION));
        description.setText(content.getField(SonicContent.FIELD_SUBTITLE));
        description.setTextColor(ColorUtil.getColorFromCustomString(content.getField(SonicContent.FIELD_SUBTITLE_TEXT_COLOR), Color.LTGRAY));
        description.setBackgroundColor(ColorUtil.getColorFromCustomString(content.getField(SonicContent.FIELD_SUBTITLE_BG_COLOR), Color.TRANSPARENT));

        // The row background defaults to dark gray; the image view is then given the content's
        // background image URL.
        row.setBackgroundColor(ColorUtil.getColorFromCustomString(content.getField(SonicContent.FIELD_BG_COLOR), Color.DKGRAY));
        ((SonicCacheImageView) row.findViewById(resources.getResourceId(ID_BACKGROUND_IMAGE)))
                .configure(content.getField(SonicContent.FIELD_BG_IMAGE), 0, mActivity);
        return row;
    }
}
