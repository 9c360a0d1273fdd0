/*
 * Supplies recycler rows of image article items, leaving out the first item of the list it is
 * given. The item count and lookup both shift by one, and updateList swaps in a new message and
 * list, then redraws. Each row is an ImageArticleItemView that is refreshed with the current
 * message and its own item.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.modules.chat.component.ImageArticleItemView;

import java.util.List;

public class MultiImageListAdapter extends BaseQuickAdapter<ArticleItem, MultiImageListAdapter.ViewHolder> {

    private List<ArticleItem> mArticleItemList;

    private Session mSession;

    private Context mContext;

    /**
     * Stays null until updateList runs, so rows bound before then get a null message.
     */
    private ArticleChatMessage mArticleChatMessage;

    public MultiImageListAdapter(Context context, Session session, List<ArticleItem> articleItemList) {
        super(articleItemList);
        this.mContext = context;
        this.mSession = session;
        this.mArticleItemList = articleItemList;
    }

    public void updateList(ArticleChatMessage articleChatMessage, List<ArticleItem> articleItemList) {
        mArticleChatMessage = articleChatMessage;
        // Only this field changes, so the list passed to the base adapter's constructor is not
        // replaced.
        this.mArticleItemList = articleItemList;
        this.notifyDataSetChanged();
    }

    @Override
    protected ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        ImageArticleItemView view = new ImageArticleItemView(mContext, mSession);
        return new ViewHolder(view);
    }

    // the first article item is not part of this list
    @Override
    public int getItemCount() {
        return mArticleItemList.size() - 1;
    }

    @Override
    protected void convert(ViewHolder helper, ArticleItem item) {
        helper.itemView.refreshView(mArticleChatMessage, item);
    }

    @Override
    public ArticleItem getItem(int position) {
        // Position 0 reads index 1, so a list of four items fills three rows from indexes 1 to 3.
        return mArticleItemList.get(position+1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and RecyclerView reuses holders only within a
        // type, so a row view is recycled only for the same position.
        return position;
    }

    public static class ViewHolder extends BaseViewHolder {
        public ImageArticleItemView itemView;

        public ViewHolder(View view) {
            super(view);
            // The cast holds because onCreateDefViewHolder always passes an ImageArticleItemView.
            itemView = (ImageArticleItemView) view;
        }
    }

}
