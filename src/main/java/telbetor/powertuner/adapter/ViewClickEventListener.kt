/*
 * Fans one click out to any number of listeners added with += and removed with -=. They are called
 * in order on the main thread 200 ms after the click, and a listener added twice runs twice.
 */
package telbetor.powertuner.adapter

import android.os.Handler
import android.os.Looper
import android.view.View

public class ViewClickEventListener: View.OnClickListener {

    private val eventList = mutableListOf<View.OnClickListener>()


    operator fun plusAssign(listener: View.OnClickListener){

        eventList.add(listener)
    }
    operator fun minusAssign(listener: View.OnClickListener){

        eventList.remove(listener)
    }

    override fun onClick(v: View?) {

        // Forward the click to all registered listeners after a short delay
        Handler(Looper.getMainLooper()).postDelayed({

            for(e in eventList){

                e.onClick(v)
                }

        }, 200)
    }


}
