/*
 * The paging block of a service answer: the current page number and the page count. It is filled
 * from the "page" object when a response is parsed.
 */
package com.jx885.library.http.response;

import java.io.Serializable;

public class BaseResponsePage implements Serializable {

    private int pageNumber;
    private int pageCount;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
