package com.drabetro.model;

/**
 * A pushed content that the relaunched app is to open, when it is marked openable.
 */
public class PendingContent {
	private final int contentId;
	private final int modelId;
	private final boolean openable;

	public PendingContent(int contentId, int modelId, boolean openable) {
		this.contentId = contentId;
		this.modelId = modelId;
		this.openable = openable;
	}

	public int getContentId() {
		return contentId;
	}

	public int getModelId() {
		return modelId;
	}

	public boolean isOpenable() {
		return openable;
	}
}
