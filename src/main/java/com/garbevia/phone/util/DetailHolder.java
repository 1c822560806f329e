package com.garbevia.phone.util;

import android.widget.TextView;

class DetailHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    final DetailAdapter owner;
    
    DetailHolder(DetailAdapter owner) {
        this.owner = owner;
    }
}
