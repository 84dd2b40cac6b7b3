/*
 * Abstract fragment base whose subclasses must themselves handle dialog dismissals and Observer
 * updates.
 */
package com.dordelix.ui;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import java.util.Observer;

abstract public class BaseFragment extends Fragment implements DialogInterface.OnDismissListener, Observer {
}
