package org.android.agoo.control;

public class NotifManager {
}
