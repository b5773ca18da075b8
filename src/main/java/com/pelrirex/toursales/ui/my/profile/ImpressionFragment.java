/*
 * Shows the impression tags of the home-page user as wrapping chips, or an empty view when there
 * are none. init restores the viewing angle from the arguments, registers with EventBus, asks the
 * presenter for the list and sets up a Flexbox layout. The presenter answers through impressList,
 * which builds a new adapter each time. Posting any non-null Impression on EventBus reloads the
 * list, and the manage link opens MyImpressActivity. The other view callbacks are left empty here.
 */
package com.pelrirex.toursales.ui.my.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.homepage.activity.MyImpressActivity;
import com.pelrirex.toursales.ui.my.unit.presenter.ImpressionListPresenter;
import com.pelrirex.toursales.ui.my.unit.view.ImpressionView;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.util.NavigationUtil;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class ImpressionFragment extends MvpFragment<ImpressionListPresenter> implements ImpressionView {

    private RecyclerView tagList;
    private RelativeLayout emptyView;
    private LinearLayout impressContainer;
    private TextView managerView;
    private TextView angleLabel;
    /**
     * Chooses the label wording; init reads it back from the arguments so it survives re-creation.
     */
    private ViewAngle angle;


    /**
     * The system re-creates fragments through this no-argument constructor, so it has to stay
     * public.
     */
    public ImpressionFragment() {
    }

    public ImpressionFragment(ViewAngle angle) {
        this.angle = angle;
        // Kept in the arguments for the fragment the system makes again after a restart.
        Bundle args = new Bundle();
        args.putSerializable("ANGLE", angle);
        setArguments(args);
    }

    public static ImpressionFragment newInstance(ViewAngle angle) {
        ImpressionFragment fragment = new ImpressionFragment(angle);
        return fragment;
    }

    @Override
    protected ImpressionListPresenter createPresenter() {
        return new ImpressionListPresenter(this);
    }

    @Override
    public void myImpressList(MyImpression impression) {
    }

    @Override
    public void addImpress(Impression impression) {

    }

    @Override
    public void impressList(Impression impression) {
        // A non-empty list swaps the empty view for the tag container and replaces any previous
        // adapter.
        if (!impression.items.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            impressContainer.setVisibility(View.VISIBLE);
            ImpressionTagAdapter adapter = new ImpressionTagAdapter(impression.items);
            tagList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            impressContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void impressDel() {

    }

    @Override
    public void init() {
        // Overwrites the field from the arguments, so a fragment re-created through the empty
        // constructor also gets its angle.
        angle = (ViewAngle) requireArguments().getSerializable("ANGLE");
        // Registered here and released in onDestroy, so updateImpress only runs while the fragment
        // exists.
        EventBus.getDefault().register(this);

        //加载印象
        presenter.loadImpressions(HomePageActivity.userInfo.uid, "");
        tagList = findView(R.id.rvImpressTag);
        emptyView = findView(R.id.rlEmpty);
        impressContainer = findView(R.id.llImpress);
        managerView = findView(R.id.tvHPImpressManager);
        angleLabel = findView(R.id.tvYinX);
        // Only OBJECTIVE_ANGLE picks the third-person wording; every other angle gets the
        // first-person label.
        angleLabel.setText(angle == ViewAngle.OBJECTIVE_ANGLE
                ? "同行对Ta的印象" : "同行对我的印象");


        // The manage link follows the activity-wide HomePageActivity.angleEnum, compared by type
        // code, not this fragment's angle argument, and is shown only for SUBJECT_ANGLE.
        if (HomePageActivity.angleEnum.getType() == ViewAngle.SUBJECT_ANGLE.getType()) {
            managerView.setVisibility(View.VISIBLE);
        } else {
            managerView.setVisibility(View.GONE);
        }

        //初始化FlexboxLayoutManager
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        // Tags flow left to right, wrap onto new rows, and start at the left edge.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        tagList.setLayoutManager(flexboxLayoutManager);
        // Lets rows scroll into the padding area instead of being clipped at its edge.
        tagList.setClipToPadding(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setListener() {
        clickView(managerView)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // Passes the home-page user object under USER_INFO to the management
                        // screen.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("USER_INFO", HomePageActivity.userInfo);
                        NavigationUtil.startActivityWithBundle(getActivity(), MyImpressActivity.class, bundle);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_impress;
    }

    @Subscribe
    public void updateImpress(Impression impression){
        // Any non-null Impression event triggers a full reload; the contents of the event are not
        // used.
        if(impression != null){
            //获取印象
            presenter.loadImpressions(HomePageActivity.userInfo.uid, "");
        }
    }

    /**
     * Holds the list from one impressList call, so each reload builds a new adapter.
     */
    static class ImpressionTagAdapter extends RecyclerView.Adapter<ImpressionTagAdapter.TagViewHolder> {
        List<Impression.ImpressionBean> tags;

        public ImpressionTagAdapter(List<Impression.ImpressionBean> impressTags) {
            tags = impressTags;
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            // Shows the impression name followed by its count; for example, name "friendly" with
            // num 3 gives "friendly 3".
            holder.tagText.setText(tags.get(position).impress + " " + tags.get(position).num);//设置印象名+印象数量
            // Clears any compound drawables so that a recycled view never keeps an icon.
            holder.tagText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        @Override
        public ImpressionTagAdapter.TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_impress_select, parent, false);
            return new ImpressionTagAdapter.TagViewHolder(view);
        }

        public class TagViewHolder extends RecyclerView.ViewHolder {
            TextView tagText;

            public TagViewHolder(View itemView) {
                super(itemView);
                tagText = itemView.findViewById(R.id.tvImpressSelect);
            }
        }
    }

}
