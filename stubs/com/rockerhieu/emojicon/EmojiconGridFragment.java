// Stand-in for the Emojicon library's EmojiconGridFragment: a grid of emoji; a tap calls the hosting activity.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one fixed list drawn by the system font; the library's grid gets its page of emoji through
 * newInstance and can draw them from its own images.
 */
public class EmojiconGridFragment extends Fragment {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /** Unicode emoticons U+1F600..U+1F64F, then common symbols. */
    static List<Emojicon> emojis() {
        List<Emojicon> list = new ArrayList<Emojicon>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            list.add(Emojicon.fromCodePoint(cp));
        }
        for (int cp : new int[] { 0x2764, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F4AA, 0x1F339, 0x1F381, 0x1F389, 0x2600, 0x1F319 }) {
            list.add(Emojicon.fromCodePoint(cp));
        }
        return list;
    }

    static GridView grid(final Context context, final Fragment host) {
        final List<Emojicon> items = emojis();
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<Emojicon>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                cell.setText(items.get(position).getEmoji());
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (host.getActivity() instanceof OnEmojiconClickedListener) {
                    ((OnEmojiconClickedListener) host.getActivity()).onEmojiconClicked(items.get(position));
                }
            }
        });
        return grid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return grid(inflater.getContext(), this);
    }
}
