package com.dordelix.view.widget;

/**
 * The kinds of chat message; only text and audio exist.
 */
public enum ChatMessageType{
	/** 文本 */
	Text,
	/** 语音 */
	Audio;

}
