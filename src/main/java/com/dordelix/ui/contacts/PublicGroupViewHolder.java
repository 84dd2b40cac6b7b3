/*
 * Caches the child views of one grouplist row, together with the row's position, so
 * PublicGroupAdapter.getView can rebind a recycled row without looking them up again.
 */
package com.dordelix.ui.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PublicGroupViewHolder {
    public ImageView headImage;
    TextView nameText;
    TextView typeText;
    View topLayout;
    /**
     * Written on each bind by getView and read by PublicGroupItemClickListener to find the tapped
     * contact.
     */
    public int position;
    TextView addrText;
    TextView contentText;
    TextView typeText2;
    RelativeLayout topRelative;
    ImageView followIcon;
    TextView followLabel;
    LinearLayout searchCommendLayout;
    LinearLayout userInfoLayout;
    LinearLayout followLayout;
    /**
     * Same view as followIcon, since getView looks up the same id for both.
     */
    ImageView followIconAlt;
    TextView followLabelAlt;
    TextView noMatchText;
    TextView membersText;
    ImageView adminIcon;
    LinearLayout isinLayout;
    ImageView isinIcon;
    TextView isinText;
    ImageView genderIcon;
    ImageView constellationIcon;
    ImageView levelIcon;
    ImageView popularityIcon;
    final PublicGroupAdapter adapter;

    public PublicGroupViewHolder(PublicGroupAdapter publicGroupAdapter) {
        this.adapter = publicGroupAdapter;
    }
}
