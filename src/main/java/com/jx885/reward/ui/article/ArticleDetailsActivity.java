/*
 * Web screen that shows a single article, taking all of its behavior from WebActivity.
 */
package com.jx885.reward.ui.article;

import android.os.Bundle;

import com.jx885.reward.ui.web.WebActivity;

public class ArticleDetailsActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
