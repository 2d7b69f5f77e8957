/*
 * Pairs one BatchBaseModel common block with a Vector of BatchEventModel entries that form a
 * single offline batch.
 */
package com.galvafen.gamedata.model;

import java.util.Vector;

public class BatchDataModel {
    private BatchBaseModel common;
    private Vector<BatchEventModel> data;

    public BatchBaseModel getCommon() {
        return common;
    }

    public Vector<BatchEventModel> getData() {
        return data;
    }

    public void setCommon(BatchBaseModel common) {
        this.common = common;
    }

    public void setData(Vector<BatchEventModel> data) {
        this.data = data;
    }

}
