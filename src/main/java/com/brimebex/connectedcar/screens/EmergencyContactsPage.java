/*
 * Lists emergency contacts in a RecyclerView and switches between that list and an empty-state
 * text. bindViews, run from onViewReady, sets up a vertical list whose DelegateAdapter has one
 * EmergencyContactsDelegate. showContacts then supplies the items and sets which view is visible.
 * showContacts uses the adapter, list and text views, so it needs bindViews to have run first.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.EmergencyContactsDelegate;
import com.brimebex.connectedcar.entities.EmergencyContactsEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.viewholders.EmergencyContactViewHolder;

import d.f.a.contract.BaseView;
import app.adapter.DelegateAdapter;

import java.util.ArrayList;

/**
 * Page of emergency contacts.
 */
public class EmergencyContactsPage extends LocalizedFragment {

    private RecyclerView contactsList;
    private LinearLayoutManager layoutManager;
    private TextView emptyText;

    /**
     * Stays null until showContacts receives a non-empty list.
     */
    private ArrayList<EmergencyContactsEntity> contacts;
    private View progressView;
    DelegateAdapter<EmergencyContactViewHolder> contactsAdapter;

    public EmergencyContactsPage(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_guidance_emergency_contacts;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    @Override
    protected void setListeners() {

    }


    /**
     * Hide progress bar.
     */
    public void hideProgress() {
        // The null guard lets this run safely before bindViews has found the progress view.
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.GONE);
    }

    /**
     * Bind view elements;
     */
    public void bindViews(){
        emptyText = (TextView) findView(R.id.txtEmpty);
        progressView = findView(R.id.progress);
        contactsList = (RecyclerView) findView(R.id.rvEmergencyContacts);
        layoutManager = new LinearLayoutManager(baseView.getBaseActivity());

        contactsList.setHasFixedSize(true);
        contactsList.setLayoutManager(layoutManager);

        // The adapter starts with whatever contacts refers to when bindViews runs; showContacts
        // supplies items later through setItems.
        contactsAdapter = new DelegateAdapter(contacts);
        contactsAdapter.addDelegate(new EmergencyContactsDelegate(baseView));

        contactsList.setAdapter(contactsAdapter);
    }

    /**
     * Shows list of emergencyContacts.
     *
     * @param emergencyContactsEntities
     */
    public void showContacts(ArrayList<EmergencyContactsEntity> emergencyContactsEntities){
        // The argument must be non-null because size is called on it. A non-empty list sets both
        // visibilities, so a later non-empty call undoes the empty state left by an earlier empty
        // one.
        if (emergencyContactsEntities.size() > 0) {
            contacts = emergencyContactsEntities;
            contactsAdapter.setItems(contacts);
            contactsAdapter.notifyDataSetChanged();
            contactsList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            contactsList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show progress bar.
     */
    public void showProgress() {
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.VISIBLE);
    }
}
