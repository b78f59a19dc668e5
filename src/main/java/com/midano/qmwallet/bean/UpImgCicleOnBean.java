/*
 * Combines a PlaceBean.GraphicSharingbean, an agentId and a list of image strings into one
 * Serializable object.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.mine.model.PlaceBean;

import java.io.Serializable;
import java.util.ArrayList;

public class UpImgCicleOnBean implements Serializable {
    private static final long serialVersionUID = -6128498765121427725L;

    private PlaceBean.GraphicSharingbean GraphicSharing;
    private String agentId;
    private ArrayList<String> imageBuffers;

    /**
     * Parameter order differs from field order, so callers pass the image list second and the
     * agent id last.
     */
    public UpImgCicleOnBean(PlaceBean.GraphicSharingbean graphicSharing, ArrayList<String> imgs, String agentId) {
        GraphicSharing = graphicSharing;
        this.imageBuffers = imgs;
        this.agentId = agentId;
    }
}
