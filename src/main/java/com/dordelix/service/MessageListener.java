/*
 * Callback for each chat message fetched by a ChatMessageAccesser.
 */
package com.dordelix.service;

import com.dordelix.model.ChatMessage;

public interface MessageListener {
	void onMessage(ChatMessage message);
}
