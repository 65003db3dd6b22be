/*
 * Maps the detail page's data onto a FocusRecyclerView list: position 0 is the top view, 1 the
 * screenshots, the last position the recommendations, and every position between them a comment
 * row. The constructor and the setters store appInfo, the comment list and the rating, then notify
 * the list so it rebinds. Binding takes the view kind from getItemViewType and hands each view its
 * part of the shared data. The comment count kept in the shared CommentInfo drives both the item
 * count and which positions are comment rows.
 */
package app.server;

import android.content.Context;
import android.view.ViewGroup;

import com.app.mp.detail.manager.DetailNewViewManager;
import com.app.mp.detail.view.DetailCommentView;
import com.app.mp.detail.view.DetailScreenShotView;
import com.app.mp.detail.view.DetailTopView;
import com.app.mp.detail.view.DetaileRecommendView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.ArrayList;

import unnamed.AppDetail;
import unnamed.DetailData;

/**
 * Rows of the detail list: the top view, the screenshots, one row per comment (one "no comment"
 * row when there are none) and the recommendations.
 */
public class DetailAdapter extends FocusRecyclerView.a<FocusRecyclerView.u> {
    /**
     * View kinds returned by getItemViewType and switched on in both the create and the bind
     * method.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_SCREENSHOT = 1;
    private static final int TYPE_COMMENT = 2;
    private static final int TYPE_RECOMMEND = 3;

    private Context context;
    private DetailData.AppInfo appInfo;
    /**
     * Created here so setCommentItems can always write into it; count follows the size of items,
     * or is 0 when items is null.
     */
    private AppDetail.CommentInfo comments = new AppDetail.CommentInfo();
    private DetailNewViewManager.OnItemClickListener clickListener;

    public DetailAdapter(Context context, DetailData.AppInfo appInfo, ArrayList<DetailData.CommentItem> comments,
                         DetailData.RatingInfo rating) {
        this.context = context;
        this.appInfo = appInfo;
        setCommentItems(comments);
        // Applied before the first bind, so the top view's stars already show the rating's score.
        setRatingScore(rating);
    }

    public void setOnItemClickListener(DetailNewViewManager.OnItemClickListener listener) {
        this.clickListener = listener;
        // Only the top view at position 0 takes the listener, so only that row is rebound.
        notifyItemRangeChanged(0, 1);
    }

    public void setComments(ArrayList<DetailData.CommentItem> items) {
        setCommentItems(items);
        // The comment count changes the number of rows and moves the recommendation row, so the
        // whole list is refreshed rather than a range.
        notifyDataSetChanged();
    }

    /** The rating's score replaces the app's score in the top view's stars. */
    public void setRating(DetailData.RatingInfo rating) {
        setRatingScore(rating);
        notifyItemRangeChanged(0, 1);
    }

    public void refreshItems(int from, int count) {
        notifyItemRangeChanged(from, count);
    }

    private void setCommentItems(ArrayList<DetailData.CommentItem> items) {
        comments.items = items;
        comments.count = items == null ? 0 : items.size();
    }

    private void setRatingScore(DetailData.RatingInfo rating) {
        if (rating != null) {
            // Writes into the shared appInfo object, so every view bound to it sees the new score;
            // a null rating keeps the old score.
            appInfo.score = rating.score;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        if (position == 1) {
            return TYPE_SCREENSHOT;
        }
        // Example: with 2 comments a() is 5, so positions 2 and 3 are comments and 4 the
        // recommendations; with no comments a() is 4 and position 2 is the single comment row.
        return position == a() - 1 ? TYPE_RECOMMEND : TYPE_COMMENT;
    }

    @Override
    public FocusRecyclerView.u a(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TOP:
                return new FocusRecyclerView.u(new DetailTopView(context));
            case TYPE_SCREENSHOT:
                return new FocusRecyclerView.u(new DetailScreenShotView(context));
            case TYPE_COMMENT:
                return new FocusRecyclerView.u(new DetailCommentView(context));
            default:
                return new FocusRecyclerView.u(new DetaileRecommendView(context));
        }
    }

    @Override
    public void a(FocusRecyclerView.u holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TOP:
                ((DetailTopView) holder.a).setData(appInfo);
                ((DetailTopView) holder.a).setDetailClickListener(clickListener);
                break;
            case TYPE_SCREENSHOT:
                ((DetailScreenShotView) holder.a).setData(appInfo.screenShotInfo);
                break;
            case TYPE_COMMENT:
                // count 0 shows the "no comment" row
                ((DetailCommentView) holder.a).setData(comments, position - 2);
                break;
            default:
                ((DetaileRecommendView) holder.a).setData(appInfo.recommends, appInfo);
                break;
        }
    }

    /** Top, screenshots, the comments (at least one row) and the recommendations. */
    @Override
    public int a() {
        // Three fixed rows plus max(count, 1): 0 comments give 4 rows, 5 comments give 8.
        return 3 + Math.max(comments.count, 1);
    }
}
