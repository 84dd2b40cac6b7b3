/*
 * Abstract callbacks the chat input widget reports to. They cover sending text (optionally with a
 * count), a contact or a face with a GeoPoint, changes to the input and the draft, and show, hide,
 * close and dismiss events. A subclass must implement all ten methods.
 */
package com.dordelix.view.widget;

import com.dordelix.model.Contact;
import com.dordelix.model.GeoPoint;

public abstract class ChatBtnCallbacks {

	abstract public void onClose();

	abstract public void onSendMessage(Contact info);

	abstract public void onTextSend(String sendText);

	abstract public void onTextSendWithCount(String sendText,int count);

	abstract public void onSendFace(String path,GeoPoint point);

	abstract public void onHide();

	public abstract void onInputChanged(String newText);

	abstract public void onShow();

	public abstract void onDraftChanged(String draft);

	abstract public void onDismiss();

}
