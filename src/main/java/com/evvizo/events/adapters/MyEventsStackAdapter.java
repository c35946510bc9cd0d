/*
 * Supplies card views for a card stack layout, one per event, each showing the name, start date, a
 * QR code and an optional ticket button. createView builds and fills a whole card per position
 * without a view holder, and getCount sizes the stack. getAnimatorForView tells the stack where
 * each card slides when the top card changes. The ticket button opens a TicketPopupDialog through
 * the fragment manager supplied by the Bridge.
 */
package com.evvizo.events.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.fragments.TicketPopupDialog;
import com.evvizo.events.listeners.Bridge;
import com.evvizo.events.managers.SessionDataManager;
import com.evvizo.events.models.Event;
import com.evvizo.events.utils.Utils;
import com.evvizo.events.utils.cardstacklayout.CardStackAdapter;

import java.util.ArrayList;
import java.util.Date;

import net.glxn.qrgen.android.QRCode;

public class MyEventsStackAdapter extends CardStackAdapter {

    private final LayoutInflater mInflater;
    private ArrayList<Event> mEvents;
    private final Context mContext;
    private Bridge mBridge;
    /**
     * Card colours are picked by position modulo 4, so position 5 takes index 1.
     */
    private int [] mBackgroundColors = {0xFFE73E11, 0xFFAC2017, 0xFF3696A0, 0xFF004045};

    public MyEventsStackAdapter(Context context, Bridge bridge, ArrayList<Event> events) {
        super(context);
        this.mContext = context;
        this.mBridge = bridge;
        mInflater = LayoutInflater.from(context);
        mEvents = events;
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        CardView cv = (CardView) mInflater.inflate(R.layout.item_my_event, parent, false);
        cv.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        cv.setCardBackgroundColor(mBackgroundColors[position%4]);
        TextView nameView = cv.findViewById(R.id.event_name);
        TextView dateView = cv.findViewById(R.id.event_date);
        TextView eventInstructions = cv.findViewById(R.id.event_instructions);
        ImageView qrView = cv.findViewById(R.id.event_qr);
        TextView announceButton = cv.findViewById(R.id.announce_button);
        View announceLayout = cv.findViewById(R.id.announce_layout);
        final Event event = mEvents.get(position);
        nameView.setText(event.getName());
        dateView.setText(Utils.formattedDate(event.getStartDate()));
        // The QR payload is the event id, an underscore and the current session user's id, so
        // event 12 and user 7 give "12_7". A session user must be present whenever cards are
        // built.
        Bitmap qrBitmap = QRCode.from(event.getId() + "_" + SessionDataManager.getInstance().getUser().getId()).bitmap();
        qrView.setImageBitmap(qrBitmap);
        // Null or empty button text hides the whole announce layout, so the card has no clickable
        // ticket area.
        if(event.getTicketButtonText() != null && !"".equals(event.getTicketButtonText())) {
            announceLayout.setVisibility(View.VISIBLE);
            announceButton.setText(event.getTicketButtonText());
        } else {
            announceLayout.setVisibility(View.GONE);
        }
        announceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = mBridge.getMainSupportFragmentManager();
                // The final event captured here belongs to this card's position, so each card's
                // button opens its own event.
                TicketPopupDialog ticketPopupDialog = TicketPopupDialog.newInstance(event);
                ticketPopupDialog.show(fm, "fragment_ticket_popup");
            }

        });
        // An event whose parsed end date lies before the current moment gets a faded QR and the
        // expired label. The check runs only when the card is created.
        if(Utils.parseDate(event.getEndDate()).before(new Date())) {
            qrView.setAlpha(0.1f);
            eventInstructions.setText("Scaduto");
        } else {
            qrView.setAlpha(1f);
            eventInstructions.setText("Mostra il QR all'ingresso per accedere all'evento");
        }
        return cv;
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    @Override
    protected Animator getAnimatorForView(View view, int viewPosition, int topPosition) {
        int scrollOffset = getScrollOffset();
        // Cards below the top card move to their final Y. The top card and the cards above it
        // gather at the first card's original Y, spaced by the bottom gap times their position, so
        // position 2 with a 20 px gap lands 40 px below card 0. Both targets add the current
        // scroll offset.
        if (viewPosition > topPosition) {
            return ObjectAnimator.ofFloat(view, View.Y, view.getY(), scrollOffset + getCardFinalY(viewPosition));
        } else {
            return ObjectAnimator.ofFloat(view, View.Y, view.getY(), scrollOffset + getCardOriginalY(0) + viewPosition * getCardGapBottom());
        }
    }

}
