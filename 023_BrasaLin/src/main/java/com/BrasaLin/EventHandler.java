package com.BrasaLin;

public interface EventHandler {

	void onEvent(AppEvent event);
}
