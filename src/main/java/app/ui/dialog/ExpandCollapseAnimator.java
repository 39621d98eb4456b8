/*
 * Animates a view's height so that it slides open or shut. Each method builds a one-off Animation
 * whose applyTransformation sets the view's layout height on every frame and calls requestLayout.
 * willChangeBounds returns true because the view's size really changes. expand measures the view's
 * natural height up front; collapse starts from the view's last measured height.
 */
package app.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;


/**
 * @Class Name : ExpandCollapseAnimator
 * @Description : 리스트 확장 접기 효과
 */
public class ExpandCollapseAnimator {
    /**
     * The parent must be a View that has already been laid out, because its width is used as an
     * exact measure. With a width of 0, the measured height may be wrong.
     */
    public static void expand(final View view, int duration) {
        //set Visible
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // This is the natural height at the parent's width, found with an unspecified height
        // limit.
        final int targetHeight = view.getMeasuredHeight();

        // The height is forced to 0 before the view becomes visible, so it does not flash at full
        // size before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The height is a linear share of the target: with a target of 200 and time 0.25
                // it is 50. On the last frame it switches to WRAP_CONTENT so later content changes
                // can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);

                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void collapse(final View view, int duration) {
        // This relies on an earlier measure pass; a view that has never been measured reports 0,
        // and nothing visible is animated.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view becomes GONE instead of getting height 0. Its layout
                // height keeps the last frame's value, so expand recomputes the height itself.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // For example, with an initial height of 300 and time 0.5, the height is 300 -
                    // 150 = 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(view.getLayoutParams().height + duration);
        view.startAnimation(animation);
    }
}
