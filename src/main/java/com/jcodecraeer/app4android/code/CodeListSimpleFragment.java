package com.jcodecraeer.app4android.code;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.app4android.R;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Shows the codes related to the id in its arguments. Pull-to-refresh and load-more are both off,
 * so one request fills the list.
 */
public class CodeListSimpleFragment extends Fragment {

    // the ARG_PARAMID constant will be the key holding the arguments of the fragment
    private static final String ARG_PARAMID = "id";

    // the id variable that will hold the value of the argument
    private int id;

    /**
     * Holds the last response body. The rows shown are the ones copied into the adapter.
     */
    private ItemList<Code> mCodeList;

    private XRecyclerView mRecyclerView;
    private QuickAdapter<Code> mAdapter;

    // fragments should always have an empty public constructor
    public CodeListSimpleFragment() {
    }

    // static factory method that will be responsible for creating a new instance of
    // CodeListSimpleFragment, with fragment's argument included.
    // The tag of the argument will be ARG_PARAMID and the value will be id
    public static CodeListSimpleFragment newInstance(int id) {

        // creates a new instance of CodeListSimpleFragment
        CodeListSimpleFragment fragment = new CodeListSimpleFragment();

        // creates a new Bundle to add the fragments arguments
        Bundle args = new Bundle();

        // sets the fragments arguments
        fragment.setArguments(args);

        // adds an argument with tag ARG_PARAMID and value id to the arguments' bundle
        args.putInt(ARG_PARAMID, id);

        return fragment;
    }

    /**
     * The id is read here, before onCreateView runs the query, so doQuery sends the argument
     * value. With no arguments it stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // verify if there is any argument, and if so, retrieve it
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_PARAMID);
        }


    }

    // this method is responsible for inflating the fragment layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // creates a view based on the fragment's layout
        // attaches the fragment's view to the activity's ui
        View view = inflater.inflate(R.layout.fragment_code_simple_list, container, false);

        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // With both gestures off, the list only ever shows what the single query in onCreateView
        // returns.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mAdapter = new QuickAdapter<Code>(getActivity(),R.layout.item_code_simple) {
            @Override
            protected void convert(BaseAdapterHelper helper, Code item) {
                helper.getTextView(R.id.item_code_title).setText(item.getTitle());
                helper.getTextView(R.id.item_code_describe).setText(item.getDescribe());
                helper.getTextView(R.id.item_code_stow).setText(item.getStow().toString());
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        // The query runs after setAdapter so the callback has an adapter to add to. Each call
        // appends, so calling doQuery again adds the same rows twice.
        doQuery();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions whose item is null start nothing.
                Code code = mAdapter.getItem(position);
                if (code != null) {
                    // CodeActivity reads the code's id and title from the extras "id" and "title".
                    Intent intent = new Intent(getActivity(), CodeActivity.class);
                    intent.putExtra("id", code.getId());
                    intent.putExtra("title", code.getTitle());
                    getActivity().startActivity(intent);
                }
            }
        });

        // return the created view
        return view;
    }



    /**
     * Loads the codes related to id without blocking. Retrofit calls onResponse on the Android
     * main thread, so the adapter can be changed there. Results are appended to existing rows,
     * never replacing them.
     */
    public void doQuery() {
        Call<ItemList<Code>> call = JcodecraeerApiFactory.makeJcodecraeerApi(getActivity()).getCodeRelative(id);
        call.enqueue(new Callback<ItemList<Code>>() {
            @Override
            public void onResponse(Call<ItemList<Code>> call, Response<ItemList<Code>> response) {
                mCodeList =response.body();
                if (mCodeList == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                for (Code code :mCodeList.getItems()
                        ) {
                    mAdapter.addItem(code);
                }
                // Ends the list's refresh state even though pull refresh is disabled.
                mRecyclerView.refreshComplete();
            }
            @Override
            public void onFailure(Call<ItemList<Code>> call, Throwable t) {
                // Failures are only logged; the list keeps whatever it already shows.
                t.printStackTrace();
            }
        });
    }


    // this method is called when the fragment is attached to the context
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    // this method is called when the fragment is detached from the context
    @Override
    public void onDetach() {
        super.onDetach();

    }
}
