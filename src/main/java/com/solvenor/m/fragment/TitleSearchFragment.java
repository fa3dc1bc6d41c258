/*
 * Search title bar. The search icon or the Enter key adds the typed keyword to a colon-joined
 * history string in shared preferences. It then opens MenuGridItemActivity for that keyword. Back
 * finishes the host activity, while replace only pops the fragment back stack.
 */
package com.solvenor.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.MenuGridItemActivity;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.util.SharePrefesUtil;

public class TitleSearchFragment extends BaseFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.titlesearchfragment, container, false);
        ViewUtils.inject(this, v);
        
        // The listener is attached after injection because the keyword field is bound by
        // ViewUtils.inject.
        keyword.setOnKeyListener(new View.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event)
                            {
                                // Only the key-up of Enter triggers a search, so one press fires
                                // once instead of for both down and up.
                                if ( keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                                    search.performClick();
                                }
                                // Returning false leaves the key event for the EditText's own
                                // handling as well.
                                return false;
                            }
                        });
        
        return v;
    }

    @ViewInject(R.id.back)
    TextView back;

    @ViewInject(R.id.search)
    ImageView search;

    @ViewInject(R.id.keyword)
    EditText keyword;

    @OnClick(R.id.search)
    void clickSearch(View v)
    {
        // The text is not checked, so an empty field is still saved to history and searched.
        String keywordStr = keyword.getText().toString();

        String key = SharePrefesUtil.getString("key", getActivity());
        // The first entry is stored alone and later ones are appended after a colon: searching
        // "shoes" then "bag" stores "shoes:bag".
        if (key == null || key.length() == 0)
        {
            SharePrefesUtil.saveString("key", keywordStr, getActivity());
        } else
        {
            SharePrefesUtil.saveString("key", key + ":" + keywordStr, getActivity());
        }
        
        Intent intent = new Intent(getActivity(), MenuGridItemActivity.class);
        // The same string is passed both as the search keyword and as the title of the result
        // screen.
        intent.putExtra("keyword", keywordStr);
        intent.putExtra("title", keywordStr);
        startActivity(intent);
    }

    @OnClick(R.id.back)
    void clickBack(View v)
    {
        getActivity().finish();
    }

    /**
     * Pops the fragment back stack of this fragment's manager, without finishing the activity.
     */
    public void replace()
    {
        getFragmentManager().popBackStack();
    }

}
