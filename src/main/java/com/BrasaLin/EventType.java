package com.BrasaLin;

/** What an InputState holds: the kind of mouse event the canvas tools react to, or none. */
public enum EventType { NotValid, MousePressed, MouseReleased, MouseMoved, MouseDragged }
