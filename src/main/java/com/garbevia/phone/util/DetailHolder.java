package com.garbevia.phone.util;

import android.widget.TextView;

class DetailHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    final ProductListAdapter owner;
    
    DetailHolder(ProductListAdapter owner) {
        this.owner = owner;
    }
}
