// Stand-in for the emojicon library (com.rockerhieu.emojicon, not served by a registry): a grid of emoji to pick from.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconsFragment extends Fragment {

    private EmojiconGridFragment.OnEmojiconClickedListener mOnEmojiconClickedListener;

    public void setOnEmojiconClickedListener(EmojiconGridFragment.OnEmojiconClickedListener listener) {
        mOnEmojiconClickedListener = listener;
    }

    /**
     * Puts the emoji in place of the edit text's selection, or at its end when it has none.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The smileys and people block of Unicode.
        List<Emojicon> emojicons = new ArrayList<>();
        // Only these 80 code points, U+1F600 to U+1F64F, fill a single grid here, with no category
        // tabs, recents or backspace key, whereas the emojicon library's fragment pages through
        // several emoji categories.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojicons.add(Emojicon.fromCodePoint(codePoint));
        }

        GridView gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(7);
        gridView.setAdapter(new ArrayAdapter<Emojicon>(inflater.getContext(), android.R.layout.simple_list_item_1, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setText(getItem(position).getEmoji());
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (null != mOnEmojiconClickedListener) {
                mOnEmojiconClickedListener.onEmojiconClicked(emojicons.get(position));
            }
        });
        return gridView;
    }
}
