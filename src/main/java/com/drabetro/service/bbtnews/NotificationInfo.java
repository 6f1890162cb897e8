/*
 * Holds a notification's content id, model id and type, with a getter and setter for each field
 * and no checks on their values.
 */
package com.drabetro.service.bbtnews;

public class NotificationInfo {
    private int contentId;
    private int modelId;
    private int type;
    
    /**
     * The constructor goes through the setters, mapping id, m and t to contentId, modelId and
     * type.
     */
    public NotificationInfo(int id, int m, int t){
        setContentId(id);
        setModelId(m);
        setType(t);
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
