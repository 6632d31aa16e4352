/*
 * Declares a one-method callback that hands a Bundle back to its caller.
 */
package com.melmelio.cfmlgsd;

import android.os.Bundle;

public interface CallbackBundle {

    public void callback(Bundle data);

}
