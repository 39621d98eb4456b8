/*
 * A title bar view that inflates its own layout and configures it from three plain XML attributes
 * with no namespace: Type, IconYN and Title. applyType picks which parts are visible for type 1, 2
 * or 3 and which view serves as titleView. setTitle writes into that view, so a type must be
 * applied before any title can show. Click listeners go to the back and right-menu buttons, not to
 * the bar itself.
 */
package com.brilalin.banknote.ui.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.banknote.R;

public class CommTitleBar extends RelativeLayout {
    public Context context;
    public TextView titleView;
    /**
     * Defaults to 1, but titleView is chosen only inside applyType, so with no Type attribute
     * setTitle does nothing.
     */
    public String titleType = "1";

    public CommTitleBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        try {
            context = ctx;

            // Inflated without a parent and added at full width and wrap-content height, so every
            // lookup below searches inside this layout.
            addView(View.inflate(context, R.layout.layout_comm_title_bar, null), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // A null attrs, or a missing Title that reaches setTitle as null, throws; this catch
            // prints it and the bar is left without a title.
            applyType(attrs.getAttributeValue(null, "Type"), attrs.getAttributeValue(null, "IconYN"));
            setTitle(attrs.getAttributeValue(null, "Title"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setArrowVisible(boolean isVisible) {
        if(isVisible)
            this.findViewById(R.id.up_down_arr).setVisibility(VISIBLE);
        else
            this.findViewById(R.id.up_down_arr).setVisibility(GONE);
    }

    public void applyType(String type, String iconYn)
    {
        // A null type leaves the layout as inflated and titleView unset; values other than 1, 2 or
        // 3 are stored but change nothing.
        if (type == null) {
            return;
        }
        this.titleType = type;
        try {
            if ("1".equals(this.titleType)) {
                // Type 1 has a centered title; the left area shows only when IconYN is given, with
                // the arrow icon for Y and the plain back icon for any other value.
                if (iconYn == null) {
                    findViewById(R.id.rl_title_left).setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.rl_title_left).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_left_subtitle).setVisibility(View.GONE);
                    ImageView titleBackButton = findViewById(R.id.iv_title_back);
                    titleBackButton.setVisibility(View.VISIBLE);
                    if ("Y".equals(iconYn))
                        titleBackButton.setImageResource(R.drawable.main_back_arr_icon);
                    else {
                        titleBackButton.setImageResource(R.drawable.main_back_icon);
                    }

                }
                findViewById(R.id.up_down_arr).setVisibility(View.GONE);

                this.titleView = this.findViewById(R.id.tv_center_title);
                this.titleView.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_title_right_menu).setVisibility(View.GONE);

            } else if ("2".equals(this.titleType)) {
                // Type 2 has no left area and shows the centered title with the up/down arrow;
                // IconYN present shows the right menu, absent hides it and the badge.
                findViewById(R.id.rl_title_left).setVisibility(View.GONE);
                findViewById(R.id.up_down_arr).setVisibility(View.VISIBLE);

                this.titleView = this.findViewById(R.id.tv_center_title);
                this.titleView.setVisibility(View.VISIBLE);
                if (iconYn == null)
                {
                    findViewById(R.id.iv_title_right_menu).setVisibility(View.GONE);
                    findViewById(R.id.iv_badge).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.iv_title_right_menu).setVisibility(View.VISIBLE);
                }
            } else if ("3".equals(this.titleType)) {
                // Type 3 gives the title role to the left subtitle and hides the centered title;
                // with IconYN given, the back button shows an arrow for Y and a cross for anything
                // else.
                findViewById(R.id.rl_title_left).setVisibility(View.VISIBLE);
                findViewById(R.id.up_down_arr).setVisibility(View.GONE);
                findViewById(R.id.tv_center_title).setVisibility(View.GONE);
                findViewById(R.id.iv_title_right_menu).setVisibility(View.GONE);

                this.titleView = this.findViewById(R.id.iv_left_subtitle);
                this.titleView.setVisibility(View.VISIBLE);

                ImageView titleBackButton = findViewById(R.id.iv_title_back);
                if (iconYn == null)
                    titleBackButton.setVisibility(View.GONE);
                else {
                    titleBackButton.setVisibility(View.VISIBLE);
                    if ("Y".equals(iconYn))
                        titleBackButton.setImageResource(R.drawable.main_back_arr_icon);
                    else
                        titleBackButton.setImageResource(R.drawable.main_thin_cross_icon);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        try {
            // Both buttons share one listener, told apart by view id; taps elsewhere on the bar
            // are not reported.
            findViewById(R.id.iv_title_back).setOnClickListener(listener);
            findViewById(R.id.iv_title_right_menu).setOnClickListener(listener);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String txt) {
        // Does nothing until applyType has chosen a view; after that, txt must be non-null and
        // non-empty, since its first character is read.
        if (this.titleView == null) {
            return;
        }
        // a leading '@' names a string resource
        if (txt.charAt(0) == '@')
        {
            // Looked up with no default type, so the name must include its type:
            // Title="@string/name" becomes string/name, and an unknown name sets empty text.
            int stringId = getResources().getIdentifier(txt.substring(1), null, getContext().getPackageName());

            if (stringId <= 0)
            {
                this.titleView.setText("");
                return;
            }
            this.titleView.setText(getResources().getString(stringId));
        }
        else
        {
            this.titleView.setText(txt);
        }
    }
}
