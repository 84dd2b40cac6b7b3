/*
 * Renders the hot list held by the owning HotFragment. Each row inflates one layout with six
 * sections and shows only the section matching the item's type: 1 a plain title, 2 a title with up
 * to three thumbnails, 3 a user block with a title image and up to three pictures, 4 a question, 5
 * a news text with one image, 6 up to four channel tiles. Items arrive from ParseHotListTask
 * through HotListUpdateRunnable, which creates this adapter. While owner.scrolling is set, images
 * load through the plain showImage call, otherwise through a variant that also takes the
 * BROADCAST_DOWNLOAD_HEADIMAGE name.
 */
package com.dordelix.ui.hot;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.DiscoverItem;
import com.dordelix.utils.DiscoveryImage;
import com.dordelix.utils.ImageFileCache;

/**
 * Holds no items of its own: the count and every row are read from owner.items on each call, so
 * the shown data changes by replacing that list and calling notifyDataSetChanged.
 */
public final class HotNewsAdapter extends BaseAdapter {
    public HotNewsAdapter(HotFragment holder) {
        this.owner = holder;
        // The inflater and the visited color both come from the owner's activity, so the fragment
        // must already have its activity when the adapter is built.
        inflater = (LayoutInflater) owner.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // visitedColor is used for the titles of rows whose hid has an entry in
        // activity.flagMap.
        visitedColor = owner.activity.getResources().getColor(R.color.a9a9a9);
    }

    /**
     * The owner also supplies the scrolling flag, flagMap through its activity, and the
     * tagClickListener shared by the channel tiles.
     */
    final HotFragment owner;
    private LayoutInflater inflater;
    private int visitedColor;

    @Override
    public final int getCount() {
        // A null list and an empty list both give 0 rows.
        if (owner.items == null || owner.items.size() == 0) {
            return 0;
        } else {
            return owner.items.size();
        }
    }

    /**
     * Rows are never looked up through getItem or getItemId. Both give 0 for every position, and
     * getView reads owner.items directly.
     */
    @Override
    public final Object getItem(int position) {
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int positon, View convertView, ViewGroup parent) {

        HotNewsViewHolder holder;

        if (convertView == null) {
            // With a null parent, the row root's layout_ attributes from the XML are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.hot_news_adapter, null);

            // The byte argument only selects the package-visible constructor, and its value is not
            // used.
            holder = new HotNewsViewHolder(this, (byte) 0);
            holder.threadTitle = (TextView) convertView.findViewById(R.id.thread);
            // 热点资讯
            holder.hotNewsLayout = (LinearLayout) convertView.findViewById(R.id.hot_news);
            holder.hotNewsImage = (ImageView) convertView.findViewById(R.id.hot_news_img);
            holder.hotNewsText = (TextView) convertView.findViewById(R.id.hot_news_text);
            // 热门帖子
            holder.hotThreadLayout = (LinearLayout) convertView.findViewById(R.id.hot_thread);
            holder.hotThreadTitle = (TextView) convertView.findViewById(R.id.hot_thread_title);
            holder.hotThreadImages[0] = (ImageView) convertView.findViewById(R.id.hot_thread_img1);
            holder.hotThreadImages[1] = (ImageView) convertView.findViewById(R.id.hot_thread_img2);
            holder.hotThreadImages[2] = (ImageView) convertView.findViewById(R.id.hot_thread_img3);
            // 热门问答
            holder.hotAskTitle = (TextView) convertView.findViewById(R.id.hot_ask_title);
            holder.hotAskText = (TextView) convertView.findViewById(R.id.hot_ask_text);
            holder.hotAskLayout = (LinearLayout) convertView.findViewById(R.id.hot_ask);
            holder.hotAskImage = (ImageView) convertView.findViewById(R.id.hot_ask_img);
            holder.hotAskTitleImage = (ImageView) convertView.findViewById(R.id.hot_ask_title_img);
            // 热门用户
            holder.hotUserLayout = (LinearLayout) convertView.findViewById(R.id.hotuserlayout);
            holder.hotUserTitle = (TextView) convertView.findViewById(R.id.hotuser_title);
            holder.hotUserTitleImage = (ImageView) convertView.findViewById(R.id.hot_user_title_img);
            holder.hotUserImages[0] = (ImageView) convertView.findViewById(R.id.hotuser1);
            holder.hotUserImages[1] = (ImageView) convertView.findViewById(R.id.hotuser2);
            holder.hotUserImages[2] = (ImageView) convertView.findViewById(R.id.hotuser3);
            // 新频道
            holder.newItemLayouts[0] = (LinearLayout) convertView.findViewById(R.id.newItem1);
            holder.newItemLayouts[1] = (LinearLayout) convertView.findViewById(R.id.newItem2);
            holder.newItemLayouts[2] = (LinearLayout) convertView.findViewById(R.id.newItem3);
            holder.newItemLayouts[3] = (LinearLayout) convertView.findViewById(R.id.newItem4);
            // Ids 0 to 3 replace the resource ids so that owner.tagClickListener can tell the
            // four slots apart by getId(). After this point the layouts can no longer be found by
            // R.id.newItem1 to newItem4.
            holder.newItemLayouts[0].setId(0);
            holder.newItemLayouts[1].setId(1);
            holder.newItemLayouts[2].setId(2);
            holder.newItemLayouts[3].setId(3);
            holder.newItemLayouts[0].setOnClickListener(owner.tagClickListener);
            holder.newItemLayouts[1].setOnClickListener(owner.tagClickListener);
            holder.newItemLayouts[2].setOnClickListener(owner.tagClickListener);
            holder.newItemLayouts[3].setOnClickListener(owner.tagClickListener);
            holder.newItemImages[0] = (ImageView) convertView.findViewById(R.id.newItem1_img);
            holder.newItemImages[1] = (ImageView) convertView.findViewById(R.id.newItem2_img);
            holder.newItemImages[2] = (ImageView) convertView.findViewById(R.id.newItem3_img);
            holder.newItemImages[3] = (ImageView) convertView.findViewById(R.id.newItem4_img);
            holder.newItemTexts[0] = (TextView) convertView.findViewById(R.id.newItem1_text);
            holder.newItemTexts[1] = (TextView) convertView.findViewById(R.id.newItem2_text);
            holder.newItemTexts[2] = (TextView) convertView.findViewById(R.id.newItem3_text);
            holder.newItemTexts[3] = (TextView) convertView.findViewById(R.id.newItem4_text);
            // 频道
            holder.hotNewLayout = (LinearLayout) convertView.findViewById(R.id.hot_new_layout);

            // Storing the holder as the tag lets the else branch fetch it without repeating the
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (HotNewsViewHolder) convertView.getTag();
        }

        DiscoverItem item;
        // A position outside owner.items gives no item, and a type other than 1 to 6 matches no
        // case. Either way the view is returned untouched, so a recycled view keeps its old
        // content.
        if (positon >= 0 && positon < owner.items.size())
            item = owner.items.get(positon);
        else
            item = null;
        if (item != null) {
            switch (item.type) {
                // Type 1 is a text-only row showing subject in threadTitle.
                case 1:
                    if (holder != null) {
                        holder.hotNewLayout.setVisibility(View.GONE);
                        holder.hotNewsLayout.setVisibility(View.GONE);
                        holder.hotThreadLayout.setVisibility(View.GONE);
                        holder.threadTitle.setVisibility(View.VISIBLE);
                        holder.hotAskLayout.setVisibility(View.GONE);
                        holder.hotUserLayout.setVisibility(View.GONE);
                        holder.threadTitle.setText(item.subject);
                        // Any non-null flagMap value for the hid marks the row as visited.
                        if (owner.activity.flagMap.get(item.hid) != null)
                            holder.threadTitle.setTextColor(visitedColor);
                        else
                            holder.threadTitle.setTextColor(Color.BLACK);
                    }
                    break;
                // Type 2 is a title plus thumbnails taken from imageList.
                case 2:
                    if (holder != null) {
                        holder.hotNewLayout.setVisibility(View.GONE);
                        holder.hotNewsLayout.setVisibility(View.GONE);
                        holder.threadTitle.setVisibility(View.GONE);
                        holder.hotThreadLayout.setVisibility(View.VISIBLE);
                        holder.hotAskLayout.setVisibility(View.GONE);
                        holder.hotUserLayout.setVisibility(View.GONE);

                        holder.hotThreadTitle.setText(item.subject);
                        if (owner.activity.flagMap.get(item.hid) != null)
                            holder.hotThreadTitle.setTextColor(visitedColor);
                        else
                            holder.hotThreadTitle.setTextColor(Color.BLACK);

                        // All three thumbnails are hidden first, so a recycled row shows none left
                        // over from an earlier item. INVISIBLE rather than GONE keeps their space
                        // in the row.
                        for (int n = 0; n < 3; n++)
                            holder.hotThreadImages[n].setVisibility(View.INVISIBLE);
                        if (item.imageList != null) {
                            int length = item.imageList.size();
                            // At most three images are shown. A list of 5 shows 3, and a list of 2
                            // shows slots 0 and 1 and leaves slot 2 invisible.
                            length = length >= 3 ? 3 : length;
                            for (int n = 0; n < length; n++) {
                                // The empty string is the fallback when entry n yields no string.
                                String url = item.imageList.getStringOr(n, "");
                                // The same scrolling check decides the image call for the other
                                // types, except type 4, which never checks scrolling.
                                if (owner.scrolling) {
                                    ImageFileCache.showImage(holder.hotThreadImages[n],
                                            R.drawable.load_image, url);
                                } else {
                                    ImageFileCache.showImageWithDefault(holder.hotThreadImages[n]
                                            , R.drawable.load_image, url,
                                            "BROADCAST_DOWNLOAD_HEADIMAGE");
                                }
                                holder.hotThreadImages[n].setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                // Type 3 is a user block with a heading, a title image and up to three pictures.
                case 3:
                    if (holder != null) {
                        holder.hotNewLayout.setVisibility(View.GONE);
                        holder.hotAskLayout.setVisibility(View.GONE);
                        holder.hotNewsLayout.setVisibility(View.GONE);
                        holder.hotThreadLayout.setVisibility(View.GONE);
                        holder.threadTitle.setVisibility(View.GONE);

                        holder.hotUserLayout.setVisibility(View.VISIBLE);
                        // For this type, subject holds the "title" key, as set by
                        // ParseHotListTask.
                        holder.hotUserTitle.setText(item.subject);
                        if (owner.scrolling) {
                            // The title image gets resource 0 as its placeholder, not the
                            // load_image placeholder used for the pictures.
                            ImageFileCache.showImage(holder.hotUserTitleImage, 0, item.titleImage);
                        } else {
                            ImageFileCache.showImageOrDefault(holder.hotUserTitleImage, 0,
                                    item.titleImage,
                                    "BROADCAST_DOWNLOAD_HEADIMAGE");
                        }
                        // Only the first three of the four hotUserImages slots are hidden or
                        // filled here.
                        for (int n = 0; n < 3; n++)
                            holder.hotUserImages[n].setVisibility(View.INVISIBLE);
                        if (item.imageList != null) {
                            int length = item.imageList.size();
                            // The cap is three, as for type 2.
                            length = length >= 3 ? 3 : length;
                            for (int n = 0; n < length; n++) {
                                String url = item.imageList.getStringOr(n, "");
                                if (owner.scrolling) {
                                    ImageFileCache.showImage(holder.hotUserImages[n],
                                            R.drawable.load_image, url);
                                } else {
                                    ImageFileCache.showImageWithDefault(holder.hotUserImages[n]
                                            , R.drawable.load_image, url,
                                            "BROADCAST_DOWNLOAD_HEADIMAGE");
                                }
                                holder.hotUserImages[n].setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                // Type 4 is a question block. Unlike the other types, it loads both images with
                // the broadcast variants even while scrolling.
                case 4:
                    if (holder != null) {
                        holder.hotNewLayout.setVisibility(View.GONE);
                        holder.hotAskLayout.setVisibility(View.VISIBLE);
                        holder.hotNewsLayout.setVisibility(View.GONE);
                        holder.hotThreadLayout.setVisibility(View.GONE);
                        holder.threadTitle.setVisibility(View.GONE);
                        holder.hotUserLayout.setVisibility(View.GONE);

                        // title (the JSON "title") is the heading and subject (the "c_text") is
                        // the body.
                        holder.hotAskTitle.setText(item.title);
                        holder.hotAskText.setText(item.subject);

                        ImageFileCache.showImageOrDefault(holder.hotAskTitleImage, 0,
                                item.titleImage, "BROADCAST_DOWNLOAD_HEADIMAGE");

                        ImageFileCache.showImageWithDefault(holder.hotAskImage, R.drawable.load_image
                                , item.image, "BROADCAST_DOWNLOAD_HEADIMAGE");
                    }
                    break;
                // Type 5 is a news text with one image, colored by the same visited check as types
                // 1 and 2.
                case 5:
                    if (holder != null) {
                        holder.hotNewLayout.setVisibility(View.GONE);
                        holder.hotNewsLayout.setVisibility(View.VISIBLE);
                        holder.threadTitle.setVisibility(View.GONE);
                        holder.hotThreadLayout.setVisibility(View.GONE);
                        holder.hotAskLayout.setVisibility(View.GONE);
                        holder.hotUserLayout.setVisibility(View.GONE);
                        holder.hotNewsText.setText(item.subject);
                        if (owner.activity.flagMap.get(item.hid) != null)
                            holder.hotNewsText.setTextColor(visitedColor);
                        else
                            holder.hotNewsText.setTextColor(Color.BLACK);
                        if (owner.scrolling) {
                            ImageFileCache.showImage(holder.hotNewsImage,
                                    R.drawable.load_image, item.image);
                        } else {
                            ImageFileCache.showImageWithDefault(holder.hotNewsImage,
                                    R.drawable.load_image, item.image,
                                    "BROADCAST_DOWNLOAD_HEADIMAGE");
                        }
                        holder.hotNewsImage.setVisibility(View.VISIBLE);
                    }
                    break;
                // Type 6 shows up to four channel tiles from item.images. Its size is read without
                // a null check, so item.images must exist here.
                case 6:
                    if (holder != null) {
                        holder.hotAskLayout.setVisibility(View.GONE);
                        holder.hotNewsLayout.setVisibility(View.GONE);
                        holder.hotThreadLayout.setVisibility(View.GONE);
                        holder.threadTitle.setVisibility(View.GONE);
                        holder.hotUserLayout.setVisibility(View.GONE);
                        holder.hotNewLayout.setVisibility(View.VISIBLE);
                        int length = item.images.size();
                        // The cap is four. Three images show slots 0 to 2 and hide slot 3, and six
                        // images show all four.
                        length = length > 4 ? 4 : length;
                        DiscoveryImage sub;
                        // Unused slots are hidden before the used ones are filled, so a recycled
                        // row that had more tiles loses the extras.
                        for (int n = length; n < 4; n++)
                            holder.newItemLayouts[n].setVisibility(View.INVISIBLE);
                        for (int n = 0; n < length; n++) {
                            sub = item.images.get(n);
                            // Tile text comes from sub.title and the icon URL from sub.icon, which
                            // the parser reads from the "ico" key.
                            holder.newItemTexts[n].setText(sub.title);
                            holder.newItemLayouts[n].setVisibility(View.VISIBLE);
                            if (owner.scrolling) {
                                ImageFileCache.showImage(holder.newItemImages[n],
                                        R.drawable.load_image, sub.icon);
                            } else {
                                ImageFileCache.showImageWithDefault(holder.newItemImages[n],
                                        R.drawable.load_image, sub.icon,
                                        "BROADCAST_DOWNLOAD_HEADIMAGE");
                            }
                        }
                    }
                    isEnabled(positon);
                    break;
                default:
                    break;
            }

        }
        return convertView;
    }
}
