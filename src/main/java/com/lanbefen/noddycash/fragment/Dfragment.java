/*
 * Dialog that shows a description and an instruction taken from its arguments, without a title
 * bar. The complete button closes the dialog and replaces the main container with the profile
 * screen, while the close icon only dismisses it.
 */
package com.lanbefen.noddycash.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.noddycash.R;

public class Dfragment extends DialogFragment{

    TextView tv_description,tv_instruction;
    ImageView bt_close;
    Button bt_complete;

    String description,amount,instruction;

    /**
     * The no-argument constructor is required for the framework to re-create the fragment. When
     * re-created, the texts come back from the arguments the framework kept.
     */
    @SuppressLint("ValidFragment")
    public Dfragment(){

    }
    /**
     * Arguments are held in a Bundle, so they outlive a re-creation of the dialog. The amount value
     * is stored but never displayed.
     */
    @SuppressLint("ValidFragment")
    public Dfragment(String description,String amount,String instruction){
        Bundle arguments=new Bundle();
        arguments.putString("description",description);
        arguments.putString("amount",amount);
        arguments.putString("instruction",instruction);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The texts are read from the arguments each time the view is built, so every view built
        // for the dialog shows the same description and instruction.
        View rootView = inflater.inflate(R.layout.dialog_profilecomplete, container, false);
        description=getArguments().getString("description");
        amount=getArguments().getString("amount");
        instruction=getArguments().getString("instruction");
        // Android only accepts window features before the window's content is set, which is why
        // the title bar is removed here, before the dialog shows its view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        tv_description=(TextView)rootView.findViewById(R.id.textview_description);
        tv_instruction=(TextView)rootView.findViewById(R.id.textview_instruction);
        bt_close=(ImageView)rootView.findViewById(R.id.button_campaignclose);
        bt_complete=(Button)rootView.findViewById(R.id.button_complete);
        tv_description.setText(description);
        tv_instruction.setText(instruction);
        bt_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the transaction, so it does not stay over the
                // profile screen.
                getDialog().dismiss();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The transaction is not added to the back stack, so pressing back will not
                // restore the fragment that was replaced.
                ft.replace(R.id.mainContainer,new ProfileFragment(),"Profile");
                ft.commit();
            }
        });

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        return rootView;
    }
}
