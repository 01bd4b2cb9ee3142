package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * What the app shares (Api/Public/shareInfo); ShareUtil.showShareDialog builds its share card from
 * it.
 */
public class ShareInfoBean extends BaseBean {

    private String title;
    /**
     * Description shown under the title.
     */
    private String content;
    /**
     * Page the share links to.
     */
    private String url;
    /**
     * Thumbnail image address.
     */
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
