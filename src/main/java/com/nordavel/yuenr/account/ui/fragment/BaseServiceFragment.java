/*
 * Base for the service-editing fragments: onCreate takes the Service from the "service" argument,
 * leaving it null without arguments, and subclasses implement checkEmpty, clearInput and
 * updateView against it.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nordavel.yuenr.account.model.Service;

public abstract class BaseServiceFragment extends Fragment {

    protected Service service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            service = (Service) getArguments().getSerializable("service");
        }
    }

    public abstract boolean checkEmpty();
    public abstract void clearInput();
    public abstract void updateView();
}
