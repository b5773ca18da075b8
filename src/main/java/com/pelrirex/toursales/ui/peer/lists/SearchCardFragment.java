/*
 * Searches the user's business cards of a single card type and shows the results in one of three
 * views. init registers with EventBus and makes the first request with orderBy 3 and a null
 * keyword. Each later SearchParams event stores the new orderBy and keyword and reloads through
 * CardPresenter. cards() shows the empty layout when there are no items. When orderBy is 5 it
 * shows a flat BusinessCardAdapter list; otherwise it flattens every item's names into an indexed
 * ContactsIndexAdapter. A delete goes through presenter.deleteCard and comes back in delete(),
 * which either reloads from the server or removes the matching names locally.
 */
package com.pelrirex.toursales.ui.peer.lists;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.SearchResult;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.adapter.BusinessCardAdapter;
import com.pelrirex.toursales.ui.my.adapter.ContactsIndexAdapter;
import com.pelrirex.toursales.ui.my.view.CardSearchView;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.ui.peer.presenter.CardPresenter;
import com.pelrirex.toursales.ui.peer.view.SearchParams;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchCardFragment extends MvpFragment<CardPresenter> implements CardSearchView{
    /**
     * Read from the CARD_TYPE argument in initData and passed to every loadCards call.
     */
    private int cardType;
    /**
     * The last requested order. cards and delete both read it to decide between the flat list and
     * the indexed name list.
     */
    private int orderBy;
    /**
     * Null until the first SearchParams event. Later reloads reuse it.
     */
    private String keyword;
    private IndexableLayout indexLayout;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private ContactsIndexAdapter nameAdapter;
    /**
     * The flattened names shown by nameAdapter. cards replaces it, and delete removes entries from
     * it in place.
     */
    private List<SearchResult.ItemsBean.NameBean> names;
    /**
     * Null until the first result with orderBy 5. delete checks it before taking the reload path.
     */
    private BusinessCardAdapter resultAdapter;

    /**
     * Stores cardType in the arguments Bundle, so the value is still available when the fragment
     * is recreated.
     */
    public static SearchCardFragment newInstance(int cardType) {
        SearchCardFragment fragment = new SearchCardFragment();
        Bundle args = new Bundle();
        args.putInt("CARD_TYPE", cardType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CardPresenter createPresenter() {
        return new CardPresenter(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_content;
    }

    @Override
    public void initData() {
        super.initData();
        // Falls back to 0 when CARD_TYPE is absent.
        cardType = getArguments().getInt("CARD_TYPE", 0);
    }

    @Override
    public void init() {
        // Registration happens before the first load so that later SearchParams events reach
        // fetchData. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Starting with an empty list means a delete that arrives before any result changes
        // nothing.
        names = new ArrayList<>();
        indexLayout = (IndexableLayout) findView(R.id.indexLayout);
        emptyLayout = (RelativeLayout) findView(R.id.rlCardEmpty);
        recyclerView = (RecyclerView) findView(R.id.rvCardContent);
        // The first load always uses 3, which the orderBy field also holds, and keyword stays null
        // until a SearchParams event arrives.
        orderBy = 3;
        presenter.loadCards(cardType, 3, keyword);
        // The static SearchResult.orderBy is overwritten again by cards() with the field value, so
        // it stays 3 after the first result.
        SearchResult.orderBy = 3;
        initNameList();
    }

    //姓名搜索视图
    private void initNameList() {
        indexLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        nameAdapter = new ContactsIndexAdapter(getActivity());
        indexLayout.setAdapter(nameAdapter);
        indexLayout.setCompareMode(0);
        indexLayout.setOverlayStyle_MaterialDesign(R.color.colorPrimary);
        indexLayout.setOverlayStyle_Center();
        // The two listeners here match the ones in initResultList. Each sends a click to the home
        // page and a delete to the presenter.
        nameAdapter.setOnContactActionListener(new ContactsIndexAdapter.OnContactActionListener() {
            @Override
            public void onContactClick(SearchResult.ItemsBean.NameBean contact, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("BLOG_ID", 0);
                User.UserInfo userInfo = new User.UserInfo();
                userInfo.no = contact.no;
                // Only no is copied into the new UserInfo. The angle is SUBJECT_ANGLE when that
                // number equals the logged-in user's no, and OBJECTIVE_ANGLE otherwise.
                if (userInfo.no.equals(UserRepository.getInstance().getUser().user.no)) {
                    bundle.putSerializable("ANGLE", ViewAngle.SUBJECT_ANGLE);
                } else {
                    bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
                }
                bundle.putSerializable("USERINFO", userInfo);
                NavigationUtil.startActivityWithBundle(SearchCardFragment.this.getActivity(), HomePageActivity.class, bundle);
            }

            @Override
            public void onContactDelete(SearchResult.ItemsBean.NameBean contact, int position) {
                // Deletes by fuid. The position and the contact are passed along so that delete()
                // can update the view afterwards.
                presenter.deleteCard(contact.fuid, position, contact);
            }
        });
    }

    /**
     * Builds a new BusinessCardAdapter from searchResult.items on every call, replacing any
     * earlier adapter and its listener.
     */
    private void initResultList(SearchResult searchResult) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultAdapter = new BusinessCardAdapter(getActivity(), searchResult.items);
        recyclerView.setAdapter(resultAdapter);
        resultAdapter.setOnCardActionListener(new BusinessCardAdapter.OnCardActionListener() {
            @Override
            public void onCardClick(SearchResult.ItemsBean.NameBean card, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("BLOG_ID", 0);
                User.UserInfo userInfo = new User.UserInfo();
                userInfo.no = card.no;
                if (userInfo.no.equals(UserRepository.getInstance().getUser().user.no)) {
                    bundle.putSerializable("ANGLE", ViewAngle.SUBJECT_ANGLE);
                } else {
                    bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
                }
                bundle.putSerializable("USERINFO", userInfo);
                NavigationUtil.startActivityWithBundle(SearchCardFragment.this.getActivity(), HomePageActivity.class, bundle);
            }

            @Override
            public void onCardDelete(SearchResult.ItemsBean.NameBean card, int position) {
                presenter.deleteCard(card.fuid, position, card);
            }
        });
    }

    @Override
    public void cards(SearchResult searchResult) {
        // A fresh list each time keeps names from earlier results from piling up.
        names = new ArrayList<>();
        // Copies the current orderBy into the static SearchResult.orderBy before any adapter is
        // filled.
        SearchResult.orderBy = orderBy;
        // With no items, only the empty layout stays visible and both lists are hidden.
        if (searchResult.items.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            indexLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            if (orderBy == 5) {
                indexLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                initResultList(searchResult);
            } else {
                indexLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // Concatenates each item's name list. For example, two items holding 2 and 3 names
                // give 5 entries in the index.
                for (SearchResult.ItemsBean searchItem : searchResult.items) {
                    names.addAll(searchItem.name);
                }
                nameAdapter.setDatas(names);
            }
        }
    }

    @Override
    public void delete(int position, SearchResult.ItemsBean.NameBean deleteItem) {
        // The flat list is not edited locally. It is reloaded from the server with the current
        // orderBy and keyword.
        if (orderBy == 5 && resultAdapter != null) {
            presenter.loadCards(cardType, orderBy, keyword);
        } else {
            if (!names.isEmpty()) {
                // Removes every name whose no matches the deleted item. The index-- re-checks the
                // slot the next element shifts into. For example, with nos [a,b,b,c] and b
                // deleted, index 1 is removed twice and the list becomes [a,c].
                for (int index = 0; index < names.size(); index++) {
                    if (deleteItem.no.equals(names.get(index).no)) {
                        names.remove(index);
                        index--;
                    }
                }
                if (names.size() > 0) {
                    nameAdapter.setDatas(names);
                    nameAdapter.notifyDataSetChanged();
                } else {
                    nameAdapter.notifyDataSetChanged();
                    presenter.loadCards(cardType, orderBy, keyword);
                }
            }
        }
    }

    @Subscribe
    public void fetchData(SearchParams searchParams) {
        if (null != searchParams) {
            orderBy = searchParams.getOrderBy();
            keyword = searchParams.getKeyword();
            presenter.loadCards(cardType, searchParams.getOrderBy(), searchParams.getKeyword());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so a destroyed fragment receives no more
        // SearchParams events.
        EventBus.getDefault().unregister(this);
    }
}
