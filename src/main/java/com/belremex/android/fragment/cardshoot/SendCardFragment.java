/*
 * Shows a grid of cards the user can send, loading them from a cached JSON reply if one exists and
 * from the server otherwise. Each server reply with ret 0 is cached and its next-card time is
 * saved to shared preferences. bindCards then rebuilds the grid and starts a countdown that keeps
 * the exchange button disabled until that time. After each bind the grid list begins with a
 * placeholder entry, so grid positions are one higher than indexes into the reply's cardCommon
 * array. A tapped card opens the card dialog, and a 55555 result marks that card selected both in
 * the grid and in the cached JSON.
 */
package com.belremex.android.fragment.cardshoot;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity.cardshoot.CardDialogActivity;
import com.belremex.android.activity.MediaRecorderActivity;
import com.belremex.android.adapter.CardGridViewAdapter;
import com.belremex.android.bean.cardShoot.DataForSendCards;
import com.belremex.android.bean.cardShoot.Gift;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.newfeature.BaseFragmentNew;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.DisplayUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.data.MyJsonObjectRequest;
import com.yixia.camera.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCardFragment extends BaseFragmentNew {

    /**
     * Key for the cached reply; loadData reads it, and each ret 0 reply and markCardSelected
     * overwrite it.
     */
    private static final String cacheKey="enterPostCard";
    private View rootView;
    private CardGridViewAdapter adapter;
    List<ReceiveCard> cardList = new ArrayList<>();
    ArrayList<Gift> giftList;
    @ViewInject(R.id.gv_send_card)
    GridView gridView;
    @ViewInject(R.id.btn_refresh)
    ImageButton refreshButton;
    @ViewInject(R.id.tv_down_time)
    TextView countDownText;
    private MyCount countDown;
    /**
     * Text of the cached reply, kept so markCardSelected can edit it and write it back.
     */
    private String cardJson;

    /**
     * Index into the reply's cardCommon array, one less than the grid position of the tapped card.
     */
    int selectedIndex;
    final int typeInit=1;
    final int typeExchange=2;
    /**
     * Request code for the card dialog, matched in onActivityResult.
     */
    final int cardRequestCode=119;
    final int mediaRequestCode=100;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.send_fragment, null);
        ViewUtils.inject(this, rootView);
        init(getActivity());
        setupGrid();
        loadData();
        return rootView;
    }

    private void loadData() {
        cardJson = ConfigCache.getCache(cacheKey, getActivity());
        // With no cache the server is asked for the initial cards; with a cache no request is
        // made, and the stored next-card time is taken from the cached reply.
        if (cardJson == null) {
            sendRequest(typeInit);
        } else {
            DataForSendCards cards = jsonParser.parse(cardJson, DataForSendCards.class);
            String nextTime = String.valueOf(cards.getData().getNextTime());
            SharedPrefUtil.setNextCardTime(getActivity(), nextTime);
            bindCards(cards);
        }
    }

    private void bindCards(DataForSendCards cards) {
        // resetCards empties the list and adds the placeholder, so the server cards land at
        // positions 1 onward.
        resetCards();
        giftList = cards.getData().getGift();
        cardList.addAll(cards.getData().getCardCommon());
        // Images are assigned after the cards are added, since setCardImages works by list
        // position.
        setCardImages();
        adapter.notifyDataSetChanged();
        startCountDown();
    }

    private void startCountDown() {
        refreshButton.setEnabled(false);
        refreshButton.setImageResource(0);
        countDownText.setVisibility(View.VISIBLE);
        // The remaining time comes from the next-card time saved by loadData or handleResponse.
        long time = DateUtil.getRemainingMillis(SharedPrefUtil.getNextCardTime(getActivity()));
        // Any earlier timer is cancelled so only one countdown updates the button and text.
        if (countDown != null) {
            countDown.cancel();
        }
        countDown = new MyCount(time, 1000);
        countDown.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer stops its callbacks from touching the destroyed views.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.onDestroyView();
    }

    @Override
    protected Map<String, String> getParams(int requestType) {
        // Only typeInit adds a parameter; for typeExchange the map is returned as it stands.
        switch(requestType) {
            case typeInit:
                params.put("init", "1");
                break;
        }
        return params;
    }

    @Override
    protected void handleResponse(JSONObject json, int requestType) {
        // Hides the loading indicator shown by sendRequest.
        hideLoading();
        String response = json.toString();
        switch(requestType) {
            case typeInit:
            case typeExchange:
                try {
                    // Both the initial load and an exchange replace the whole grid on ret 0; any
                    // other ret shows the server's msg.
                    if (0 == json.getInt("ret")) {
                        cardJson = response;
                        ConfigCache.setCache(response, cacheKey);
                        DataForSendCards cards = jsonParser.parse(response, DataForSendCards.class);
                        String nextTime = String.valueOf(cards.getData().getNextTime());
                        SharedPrefUtil.setNextCardTime(getActivity(), nextTime);
                        bindCards(cards);
                    }
                    else {
                        Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void sendRequest(int type) {
        showLoading();
        switch (type) {
            case typeInit:
                addRequest(new MyJsonObjectRequest(baseUrl + "card/enterPostCard", getParams(type), createListener(type), createErrorListener(), requestHeaders));
                break;
            case typeExchange:
                addRequest(new MyJsonObjectRequest(baseUrl + "card/exchangeCard", getParams(type), createListener(type), createErrorListener(), requestHeaders));
        }
    }

    @OnClick(R.id.btn_refresh)
    public void onExchangeClick(View view) {
        sendRequest(typeExchange);
    }

    private void setupGrid() {
        adapter = new CardGridViewAdapter(cardList, getActivity(), new CardClickDelegate(this));
        gridView.setAdapter(adapter);
        adjustGridHeight(gridView);
    }

    // index 0 is a placeholder entry that opens the recorder
    private void resetCards() {
        cardList.clear();
        ReceiveCard plus = new ReceiveCard();
        plus.setCardType(String.valueOf(-1));
        cardList.add(plus);
    }

    public void adjustGridHeight(GridView gridView) {
        int screenWidth = DeviceUtils.d(getActivity());
        // Worked example: with screenWidth 1080 and dip2px(7) returning 21, each of three columns
        // is (1080 - 84) / 3 = 332px wide and (int)(332 * 1.3541666) = 449px high. The grid then
        // gets 28 + 3 * 449 + 10 = 1385px.
        int singleItemWidth = (screenWidth - DisplayUtil.dip2px(getActivity(), 7) * 4) / 3;
        int singleItemHeight = (int) (singleItemWidth *1.3541666f);
        // Height of three rows plus four thirds of a gap; 10px more is added below.
        int totalHeight = DisplayUtil.dip2px(getActivity(),7) *4 / 3 + singleItemHeight * 3;
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = totalHeight + 10;
        gridView.setLayoutParams(layoutParams);
    }

    /**
     * Started from the activity with mediaRequestCode; type goes in the cardType extra and is -1
     * for the placeholder.
     */
    final void openRecorder(int type) {
        Intent intent = new Intent(getActivity(), MediaRecorderActivity.class);
        intent.putExtra("cardType", type);
        getActivity().startActivityForResult(intent, mediaRequestCode);
    }

    // cards with an ID seen earlier in the list reuse that earlier card's images
    private void setCardImages() {
        // Starts at 1 to skip the placeholder. Example: with card IDs A, B, A at positions 1 to 3,
        // position 3 matches position 1 and gets send_card_1 and send_card_face_1, while position
        // 2 gets send_card_2.
        for (int i = 1; i < cardList.size(); i++) {
            if (i != 1) {
                for (int j = 1; j < i; j++) {
                    if (cardList.get(i).getCardID().equals(cardList.get(j).getCardID())) {
                        cardList.get(i).setBgImgId(getResources().getIdentifier("send_card_" + j, "drawable", "com.belremex.android"));
                        cardList.get(i).setFaceImgId(getResources().getIdentifier("send_card_face_" + j, "drawable", "com.belremex.android"));
                        break;
                    }
                }
                // When no earlier card shared the ID and the background id is still 0, the card
                // takes the images named after its own position; getIdentifier returns 0 when no
                // such drawable exists.
                if (cardList.get(i).getBgImgId() == 0) {
                    cardList.get(i).setBgImgId(getResources().getIdentifier("send_card_" + i, "drawable", "com.belremex.android"));
                    cardList.get(i).setFaceImgId(getResources().getIdentifier("send_card_face_" + i, "drawable", "com.belremex.android"));
                }
            } else {
                cardList.get(i).setBgImgId(getResources().getIdentifier("send_card_" + i, "drawable", "com.belremex.android"));
                cardList.get(i).setFaceImgId(getResources().getIdentifier("send_card_face_" + i, "drawable", "com.belremex.android"));
            }

        }
    }

    /**
     * Counts down to the next-card time, showing the remaining seconds and, when done, re-enabling
     * the exchange button with its image.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            refreshButton.setEnabled(true);
            refreshButton.setImageResource(R.drawable.ref_text);
            countDownText.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 65000 ms left passes 65 seconds to DateUtil.formatSeconds.
            countDownText.setText(DateUtil.formatSeconds(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 55555 from the card dialog changes state; the call then also goes to the
        // superclass.
        if (requestCode == cardRequestCode) {
            switch (resultCode) {
                case 55555:
                    markCardSelected();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void markCardSelected() {
        // The +1 skips the placeholder in the grid list, while the JSON below uses selectedIndex
        // directly because cardCommon has no placeholder.
        cardList.get(selectedIndex+1).setSelect(true);
        adapter.notifyDataSetChanged();
        try {
            JSONObject json = new JSONObject(cardJson);
            JSONObject subData = json.getJSONObject("data");
            JSONArray common = subData.getJSONArray("cardCommon");
            // Writing isSelect into the cached reply keeps the card marked when the grid is next
            // built from cache.
            common.put(selectedIndex, common.getJSONObject(selectedIndex).put("isSelect", true));
            json.put("data", subData.put("cardCommon", common));
            cardJson=json.toString();
            ConfigCache.setCache(json.toString(), cacheKey);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the top activity's name contains CardDialogActivity, which stops a second dialog
     * opening over the first.
     */
    final boolean isDialogOpen() {
        String activity = AndroidUtil.getTopActivityName(getActivity());
        return activity.contains("CardDialogActivity");
    }

    static class CardClickDelegate implements CardGridViewAdapter.AdapterDelegate {
        final SendCardFragment fragment;

        CardClickDelegate(SendCardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCardItemClick(int index, ReceiveCard card, int position) {
            // Index -1 marks the placeholder, which opens the recorder instead of a dialog.
            if (index == -1) {
                fragment.openRecorder(index);
            } else if (!fragment.isDialogOpen()) {
                // Cards already selected do nothing; others open the dialog with the card, marked
                // as a sending card, and the current gift list.
                fragment.selectedIndex = position - 1;
                if (!fragment.cardList.get(position).isSelect()) {
                    card.setMyCardType(index);
                    card.setSendCardType(true);
                    Intent intent = new Intent(fragment.getActivity(), CardDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cardData", card);
                    bundle.putParcelableArrayList("giftList", fragment.giftList);
                    intent.putExtras(bundle);
                    fragment.getActivity().startActivityForResult(intent, fragment.cardRequestCode);
                }
            }
        }
    }
}
