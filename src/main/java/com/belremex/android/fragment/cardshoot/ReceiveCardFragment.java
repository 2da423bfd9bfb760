/*
 * Shows the cards the user has received in a pull-to-refresh list, and drives three server calls
 * through one request path. sendRequest builds the request, getParams fills the shared parameter
 * map for that type, and handleResponse updates the view when the reply arrives. The list loads
 * once when the view is created and again on each pull to refresh. Tapping a card stores it as the
 * selected card and sends a check request; a check reply with ret 0 opens the card dialog for it.
 * The refuse and recorder paths run from the result of the confirm dialog with request code 200.
 */
package com.belremex.android.fragment.cardshoot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.cardshoot.CardDialogActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.adapter.CardListViewReceiveAdapter;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.newfeature.BaseFragmentNew;
import com.belremex.android.util.CommonUtils;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.volley.data.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveCardFragment extends BaseFragmentNew {

    @ViewInject(R.id.prlv_receive_list)
    PullToRefreshListView receiveList;
    private int refreshMode;
    private CardListViewReceiveAdapter adapter;
    /**
     * Backing list shared with the adapter; each list reply clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<ReceiveCard> cardList = new ArrayList<>();
    private View rootView;
    List<ReceiveCard> receiveCards;

    /**
     * Request types; each value selects the URL in sendRequest, the parameters in getParams and
     * the branch in handleResponse, so the three switches must stay in step.
     */
    final int typeList = 1;
    final int typeCheck = 3;
    final int typeRefuse = 4;

    /**
     * Selection set by CardClickDelegate before a check request and read back when its reply
     * arrives, so a second tap before the reply replaces what the reply will act on.
     */
    ReceiveCard selectedCard;
    int selectedPosition;
    String selectedCardId;
    /**
     * Page size sent with each list request.
     */
    String limit= "20";

    PullToRefreshListView.OnRefreshListener refreshListener = new RefreshListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.receive_fragment, null);
        // Injection must run before initList, which uses the injected receiveList.
        ViewUtils.inject(this, rootView);
        init(getActivity());
        initList();
        sendRequest(typeList);
        return rootView;
    }

    /**
     * Any type other than the three constants sends nothing.
     */
    final void sendRequest(int type) {
        switch(type) {
            case typeList:
                addRequest(new MyJsonObjectRequest(baseUrl + "card/getActivityList", getParams(type), createListener(type), createErrorListener(), requestHeaders));
                break;
            case typeCheck:
                addRequest(new MyJsonObjectRequest(baseUrl+"card/checkActivity", getParams(type), createListener(type), createErrorListener(), requestHeaders));
                break;
            case typeRefuse:
                addRequest(new MyJsonObjectRequest(baseUrl+"card/refuseCard",getParams(type), createListener(type), createErrorListener(), requestHeaders));
                break;
        }
    }

    private void initList() {
        adapter = new CardListViewReceiveAdapter(cardList, getActivity(), new CardClickDelegate(this));
        receiveList.bindAdapter(adapter);
        receiveList.setOnRefreshListener(refreshListener);
    }

    @Override
    protected Map<String, String> getParams(int requestType) {
        // The parameter map is shared across requests, so it is cleared first; otherwise a cardID
        // from a check would be sent with a later list request.
        params.clear();
        switch(requestType) {
            case typeList:
                params.put("limit", limit);
                break;
            case typeCheck:
                params.put("cardID", selectedCardId);
                break;
            case typeRefuse:
                params.put("cardID", selectedCardId);
                break;
        }
        return params;
    }

    @Override
    protected void handleResponse(JSONObject json, int requestType) {
        final String response = json.toString();
        switch(requestType) {
            case typeList:
                // Replaces the whole list with the returned activity cards instead of appending,
                // so a refresh shows only the latest server data.
                ReceiveCard.GetData getData = jsonParser.parse(response, ReceiveCard.GetData.class);
                receiveList.onRefreshComplete();
                cardList.clear();
                cardList.addAll(getData.getData().getActivitycards());
                break;
            case typeCheck:
                try {
                    // ret -2 only shows a notice, ret 0 opens the dialog, and any other value does
                    // nothing.
                    switch (json.getInt("ret")) {
                        case -2:
                            Toast.makeText(getActivity(), R.string.check_activity, Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            // The card carries its list position as its card type and is marked as
                            // a received, not sent, card before it is passed to the dialog.
                            selectedCard.setMyCardType(selectedPosition);
                            selectedCard.setSendCardType(false);
                            Intent intent = new Intent(getActivity(), CardDialogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("cardData", selectedCard);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case typeRefuse:
                try {
                    if(0 == json.getInt("ret"))
                    Toast.makeText(getActivity(), "卡片已丢弃！", Toast.LENGTH_SHORT).show();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs after every response type, so a check or refuse reply also redraws the list.
        receiveList.setRefreshMode(refreshMode);
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        sendRequest(typeList);
    }

    /**
     * The confirm dialog uses request code 200, which onActivityResult below matches.
     */
    private void showUndoneDialog() {
        DialogUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.dialog_no)
                , getResources().getString(R.string.dialog_yes)
                , getResources().getString(R.string.has_undone_card)
                , 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 sends a refuse request for selectedCardId; result 2 opens the recorder for the
        // first entry of receiveCards.
        if (requestCode == 200) {
            switch (resultCode) {
                case 1:
                    sendRequest(4);
                    break;
                case 2:
                    // Integer.valueOf throws NumberFormatException if the card type is not a
                    // number. A type of 1000 or more sends the card ID as cardId, and a lower type
                    // sends the cid; for example type 1002 uses getCardID and type 5 uses getCid.
                    int cardType = Integer.valueOf(receiveCards.get(0).getCardType());
                    Intent intent = new Intent(getActivity(), MediaRecorderActivity.class);
                    intent.putExtra("cardType", cardType);
                    if (cardType >= 1000) {
                        intent.putExtra("cardId", receiveCards.get(0).getCardID());
                    } else {
                        intent.putExtra("cardId", receiveCards.get(0).getCid());
                    }
                    startActivity(intent);
                    break;
            }

        } else if (requestCode == 3333 && resultCode == 22222) {
            refresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static class that holds the fragment explicitly and serves as the adapter's click callback.
     */
    static class CardClickDelegate implements CardListViewReceiveAdapter.AdapterDelegate {
        final ReceiveCardFragment fragment;

        CardClickDelegate(ReceiveCardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceiveCardClick(int position, ReceiveCard card) {
            // Taps that CommonUtils reports as a fast double click are dropped, so one tap sends
            // one check request.
            if (!CommonUtils.isFastDoubleClick()) {
                fragment.selectedPosition = position;
                fragment.selectedCard = card;
                fragment.selectedCardId = card.getCardID();
                fragment.sendRequest(fragment.typeCheck);
            }
        }
    }

    /**
     * Pull-to-refresh reloads the whole list through refresh; load-more does nothing.
     */
    static class RefreshListener implements PullToRefreshListView.OnRefreshListener {
        final ReceiveCardFragment fragment;

        RefreshListener(ReceiveCardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.refresh();
        }

        @Override
        public void onLoadMore() {

        }
    }
}
