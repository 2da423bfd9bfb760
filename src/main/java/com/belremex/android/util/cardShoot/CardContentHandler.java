/*
 * Maps card categories 0–9 to drawable ids and to entries of the card_content string array, and
 * builds card lists from them. matchCardCategory turns free text into a category string, and
 * getCardImageId turns that number into an image id, where 1000 gives the default card.
 * createRandomCards and setRandomCardDescriptions both index card_content by 0–9, so that array
 * needs at least ten entries.
 */
package com.belremex.android.util.cardShoot;

import android.content.Context;
import android.util.SparseIntArray;

import com.belremex.android.R;
import com.belremex.android.bean.cardShoot.ReceiveCard;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

public class CardContentHandler {

    private static final SparseIntArray cardImageIds;
    private static final SparseIntArray defaultCardImageIds;

    static {
        cardImageIds = new SparseIntArray(10);
        cardImageIds.put(0, R.drawable.sayhi);
        cardImageIds.put(1, R.drawable.cloth);
        cardImageIds.put(2, R.drawable.tripleshot);
        cardImageIds.put(3, R.drawable.outwindow);
        cardImageIds.put(4, R.drawable.smile);
        cardImageIds.put(5, R.drawable.happynewyear);
        cardImageIds.put(6, R.drawable.newyear);
        cardImageIds.put(7, R.drawable.sign);
        cardImageIds.put(8, R.drawable.talknewyear);
        cardImageIds.put(9, R.drawable.miemie);

        defaultCardImageIds = new SparseIntArray(1);
        defaultCardImageIds.put(0, R.drawable.card_default);
    }

    /**
     * Returns the image id as a string. Ids 1000 and 0–9 give a drawable id, and 100 gives the
     * stored background URL. Any other id yields "0", because SparseIntArray.get returns 0 for a
     * missing key.
     */
    public static String getCardImageId(Context ctx, int id) {
        String cardBitmapId = null;
        if (id == 1000) {
            cardBitmapId = "" + defaultCardImageIds.get(0);
        } else if (id == 100) {
            cardBitmapId = SharedPrefUtil.getBgUrl(ctx);
		} else {
			cardBitmapId = cardImageIds.get(id)+"";
        }
        return cardBitmapId;
    }

    public static ArrayList<ReceiveCard> createRandomCards(Context ctx) {
		ArrayList<ReceiveCard> cardList = new ArrayList<ReceiveCard>();
		Random rand = new Random();
		boolean[] randomNums = new boolean[10];
		for (int i = 0; i < 10; i++) {
			// The while loop below keeps drawing until it hits an unused index, so the ten cards
			// form a random permutation of 0–9. It always ends, because each pass marks one of the
			// ten slots.
			int randomNum = 0;
            ReceiveCard rc = new ReceiveCard();

			while (randomNums[randomNum = rand.nextInt(10)]);
			randomNums[randomNum] = true;

            rc.setCid(String.valueOf(randomNum));
            // For 0–9 getCardImageId returns a drawable id, so Integer.valueOf parses it back to
            // an int.
            rc.setResouceId(Integer.valueOf(getCardImageId(ctx, randomNum)));
			rc.setCardSubject(ctx.getResources().getStringArray(R.array.card_content)[randomNum]);

            cardList.add(i, rc);
		}
		return cardList;
	}

    public static String matchCardCategory(String cardDescr) {
        int cardCategory = 1000;
		String[] patterns = { "招呼|打招呼|你好",
								"穿着|穿的|衣服",
								"三连拍|自拍",
								"窗外|风景",
								"微笑|笑|笑容",
								"祝福|祝|新年快乐",
								"年味|气氛|景色",
								"打卡|计划|安排",
								"春晚|吐槽",
								"模仿|搞笑"
							};
		// Patterns are tried in order and the first match wins. For example, "新年快乐" misses
		// patterns 0–4 and matches 5, giving "5". Text that matches none returns "1000".
		for (int i = 0; i < 10; i++) {
            if (Pattern.compile(patterns[i]).matcher(cardDescr).find()) {
                cardCategory = i;
                break;
            }
        }
		return "" + cardCategory;
	}

    public static String stripMatchedPrefix(String src, String matchStr) {
		String matchedStr;
		// matchStr is used as a regex that may match anywhere, but the cut always removes its
		// length from the start. For example, src "打卡 早起" with matchStr "打卡" gives "早起".
		boolean find = Pattern.compile(matchStr).matcher(src).find();
		if (find) {
            matchedStr = src.substring(matchStr.length(), src.length());
		} else {
            matchedStr = src;
		}
		return matchedStr.trim();
	}

    /**
     * Updates the given list in place and returns that same list.
     */
    public static ArrayList<ReceiveCard> setRandomCardDescriptions(Context ctx, ArrayList<ReceiveCard> cardList) {
        Random rand = new Random();
		for (int i = 0; i < 10 && i < cardList.size(); i++) {
            // Indices are drawn with replacement, so two cards can get the same description.
            // Only the first ten cards get one.
            int index = rand.nextInt(10);
            cardList.get(i).setCardDescr(ctx.getResources().getStringArray(R.array.card_content)[index]);
        }
        return cardList;
	}
}
