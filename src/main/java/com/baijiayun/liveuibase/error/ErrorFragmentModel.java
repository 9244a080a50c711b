/*
 * A ViewModel holding one error page's state: setError writes all three values together and the
 * page reads them back through the getters.
 */
package com.baijiayun.liveuibase.error;

import androidx.lifecycle.ViewModel;

/**
 * What a pad error page shows: its title and content, and whether its button only closes the
 * room ("I know") instead of retrying.
 */
public class ErrorFragmentModel extends ViewModel {
    private String title;
    private String content;
    private boolean showFinish;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean showFinish() {
        return showFinish;
    }

    /**
     * Before any call, both strings are null and showFinish is false.
     */
    public void setError(String title, String content, boolean showFinish) {
        this.title = title;
        this.content = content;
        this.showFinish = showFinish;
    }
}
