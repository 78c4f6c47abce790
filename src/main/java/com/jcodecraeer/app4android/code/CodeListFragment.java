/*
 * Shows a paged list of code entries with a category filter. onCreate builds a CodeListRepository
 * and a CodeListPresenter. onCreateView binds the views, attaches this fragment as the presenter's
 * view, builds the adapter, wires the list, buttons and spinner, and requests the first list and
 * the category list. The presenter drives the view through callbacks that append or clear rows,
 * fill the spinner and switch between loading, content and empty states. The chosen category is
 * held both in the cate field and in the repository, and each change requests the initial list
 * again.
 */
package com.jcodecraeer.app4android.code;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.widget.RecyHidingScrollListener;
import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.data.repository.CodeListRepository;
import com.jcodecraeer.core.ui.codelist.CodeListContract;
import com.jcodecraeer.core.ui.codelist.CodeListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CodeListFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class CodeListFragment extends Fragment implements CodeListContract.CodeListView {



    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;
    @BindView(R.id.action_dropdown)
    Spinner mCodeCateSpinner;
    @BindView(R.id.action_search)
    ImageButton mSearchButton;
    @BindView(R.id.fabButton)
    ImageButton mFabButton;

    /**
     * Built in setAdapter; clicking a row opens CodeActivity for that entry.
     */
    private QuickAdapter<Code> mAdapter;
    private CodeListPresenter mCodeListPresenter;
    /**
     * Categories from the last showCategorys call; spinner position n maps to index n - 1, because
     * position 0 is the extra all-categories entry.
     */
    private List<CodeCategory> codeCategoryList;
    private CodeListRepository codeListRepository;
    /**
     * Currently selected category value, where null means no filter; it is kept in step with the
     * repository's setting.
     */
    private Integer cate;



    public static CodeListFragment newInstance(int userid, boolean isStow) {
        CodeListFragment fragment = new CodeListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static CodeListFragment newInstance() {
        CodeListFragment fragment = new CodeListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // The repository gets the activity, the network API and the app database; the presenter
        // keeps it, and the spinner listener calls setCate on this same instance.
        codeListRepository = new CodeListRepository(getActivity(),JcodecraeerApiFactory.makeJcodecraeerApi(getActivity()),AppDatabase.getAppDatabase(getActivity()));
        mCodeListPresenter = new CodeListPresenter(codeListRepository);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code_list, container, false);
        ButterKnife.bind(this, view);

        // Bound before setUpViews so the presenter has a view when the initial list is requested
        // there.
        mCodeListPresenter.bind(this);

        // setAdapter must run first because setUpViews hands mAdapter to the recycler view, which
        // would otherwise receive null.
        setAdapter();
        setUpViews();

        mCodeListPresenter.onCodeCategorysRequested();


        return view;
    }

    public void setUpViews() {
        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CodeSearchActivity.class);
                startActivity(intent);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh and end-of-list loading go to the presenter; the matching completion
        // callbacks are refreshComplete, loadMoreComplete and dataEndReached.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mCodeListPresenter.onPullRefreshListRequested();
            }

            @Override
            public void onLoadMore() {
                mCodeListPresenter.onListEndReached();
            }
        });
        // Scrolling slides the floating button out of view and back again.
        mRecyclerView.setOnScrollListener(new RecyHidingScrollListener() {
            @Override public void onHide() {
                hideViews();
            }
            @Override public void onShow() {
                showViews();
            }
        });

        mCodeListPresenter.onInitialListRequested();

        mCodeCateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 with no filter does nothing, so choosing all again doesn't reload;
                // position 0 with a filter clears it. Otherwise the list reloads only when the
                // chosen category differs from cate: with categories [A, B], position 2 reads
                // codeCategoryList.get(1), which is B's value.
                if (!(position == 0 && cate == null)) {
                    if (position == 0 && cate != null) {
                        cate = null;
                        codeListRepository.setCate(null);
                        mCodeListPresenter.onInitialListRequested();
                    } else if (cate != codeCategoryList.get(position - 1).getValue()) {
                        cate = codeCategoryList.get(position - 1).getValue();
                        codeListRepository.setCate(cate);
                        mCodeListPresenter.onInitialListRequested();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setAdapter() {
        mAdapter = new QuickAdapter<Code>(getActivity(), R.layout.item_code) {
            @Override
            protected void convert(BaseAdapterHelper helper, Code item) {
                // Each row shows the title, description, stow count, publish date and click count,
                // plus the thumbnail loaded by Glide with the source image kept in the disk cache.
                helper.getTextView(R.id.item_code_title).setText(item.getTitle());
                helper.getTextView(R.id.item_code_describe).setText(item.getDescribe());
                helper.getTextView(R.id.item_code_stow).setText(item.getStow().toString());
                helper.getTextView(R.id.item_code_time).setText(item.getPubDate());
                helper.getTextView(R.id.item_code_click).setText(item.getClick().toString());
                ImageView avatar = helper.getImageView(R.id.item_code_preview);
                Glide.with(context)
                        .load(item.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(avatar);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id and title extras are the ones CodeActivity reads in onCreate.
                Code code = mAdapter.getItem(position);
                if (code != null) {
                    Intent intent = new Intent(getActivity(), CodeActivity.class);
                    intent.putExtra("id", code.getId());
                    intent.putExtra("title", code.getTitle());
                    getActivity().startActivity(intent);
                }
            }
        });
    }


    private void hideViews() {
        // The cast requires mFabButton to sit directly in a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFabButton.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        // Moves the button down by its height plus its bottom margin so it clears the bottom edge:
        // a 56 px button with a 16 px margin moves 72 px, with accelerating easing.
        mFabButton.animate().translationY(mFabButton.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    private void showViews() {
        // Made visible first, then slid back to its laid-out position with decelerating easing.
        mFabButton.setVisibility(View.VISIBLE);
        mFabButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void showCodes(List<Code> codeList) {
        // Appends after the existing rows; earlier rows stay until clearCodes is called.
        for (Code code : codeList) {
            mAdapter.addItem(code);
        }
    }

    @Override
    public void clearCodes() {
        mAdapter.clear();
    }

    @Override
    public void showCategorys(List<CodeCategory> categoryList) {
        // Kept for the spinner listener's position lookup.
        codeCategoryList = categoryList;
        Iterator<CodeCategory> iterator = codeCategoryList.iterator();
        ArrayList<String> spinnerItems = new ArrayList<>();
        // This all-categories entry at position 0 shifts each category's spinner position up by
        // one.
        spinnerItems.add("全部");
        while (iterator.hasNext()) {
            CodeCategory codeCategory = iterator.next();
            spinnerItems.add(codeCategory.getCatename());
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_title, spinnerItems);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mCodeCateSpinner.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void refreshComplete() {
        mRecyclerView.refreshComplete();
    }

    @Override
    public void loadMoreComplete() {
        mRecyclerView.loadMoreComplete();
    }


    @Override
    public void dataEndReached() {
        // Tells the recycler view that no further pages exist.
        mRecyclerView.loadMoreEnd();
    }

    @Override
    public void showProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void showEmpty() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public void onDestroy() {
        // Detaches this view from the presenter before the fragment is destroyed.
        mCodeListPresenter.unbind();
        super.onDestroy();
    }

}
