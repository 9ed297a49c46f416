// Stand-in for the maker's fragment library: gives a Fad7 the Messenger that receives its
// results.
package bratania.android.fad7;

import android.os.Messenger;

public interface MessengerProvider {

    Messenger getMessenger(Fad7 instance);

}
