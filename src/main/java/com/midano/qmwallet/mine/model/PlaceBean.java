/*
 * Two empty Serializable types, an outer one and a static nested one, each holding only its
 * serialVersionUID.
 */
package com.midano.qmwallet.mine.model;

import java.io.Serializable;

/**
 * Request body of the home data loaders (banner, gallery, merchant info); GraphicSharingbean is the
 * friends' circle post that UpImgCicleOnBean sends with its images. Nothing sends them yet, so
 * they hold no fields.
 */
public class PlaceBean implements Serializable {
    private static final long serialVersionUID = 5048185932866142319L;

    /**
     * Static, so an instance can be made without a PlaceBean.
     */
    public static class GraphicSharingbean implements Serializable {
        private static final long serialVersionUID = -1380958874217765473L;
    }
}
