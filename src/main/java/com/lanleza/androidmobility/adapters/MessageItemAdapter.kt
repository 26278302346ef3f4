/*
 * Shows a conversation of driver messages in a RecyclerView, drawing each item either as a text
 * bubble or as a voice-mail bubble with a play button, seek bar and time labels, aligned to one
 * side by its source and direction. One MediaPlayer and one Timer belong to the adapter and are
 * shared by every row; a play click resets the row that played last, rebuilds the player, picks a
 * local file or the server URL, prepares it asynchronously and then polls every 500 ms to move
 * that row's seek bar. The first row can show a button that asks the fragment for more messages,
 * which addMessages then puts at the top of the list. Reply links open a dialog and reload the
 * list when it completes.
 */
package com.lanleza.androidmobility.adapters

import android.media.MediaPlayer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.Sounds.VoiceMailManager
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.dialogs.DialogDriverMessage
import com.lanleza.androidmobility.fragments.MessageListFragment
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DMessage
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.unixToDateString
import java.util.Timer
import java.util.TimerTask

class MessageItemAdapter(val items:ArrayList<DMessage>
                         , private var hasMoreMessages:Boolean
                         , private val fragment: MessageListFragment) : RecyclerView.Adapter<MessageItemAdapter.MessageItemViewHolder>() {
    /**
     * The holder whose play button was clicked last, so its play icon and progress can be reset
     * when another row starts.
     */
    private var lastPlayableItem: MessageItemViewHolder? = null
    /**
     * Released and replaced by a new instance on each play click, so at most one voice mail is
     * loaded at a time.
     */
    private var mPlayer: MediaPlayer? = null
    /**
     * A cancelled Timer can't schedule new tasks, so this is replaced by a fresh Timer whenever
     * playback starts.
     */
    private var timer = Timer()
    init{
        mPlayer = MediaPlayer()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageItemViewHolder {
        val v = LayoutInflater.from(this.fragment.context).inflate(R.layout.message_content, parent, false)
        return MessageItemViewHolder(v)
    }

    override fun getItemCount() = this.items.size

    fun getItem(position:Int): DMessage {
        return items[position]
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; the whole list is redrawn
     * afterwards.
     */
    fun removeItem(position: Int)
    {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Inserting each message at its own index keeps the batch in order at the top: batch [a, b]
     * added to [x, y] gives [a, b, x, y].
     */
    fun addMessages(messages:ArrayList<DMessage>, hasMoreMessages:Boolean) {
        for ((i,message) in messages.withIndex()) {
            this.items.add(i, message)
        }
        this.hasMoreMessages = hasMoreMessages
        // A full refresh is used so the show-more button moves to the new first row.
        notifyDataSetChanged()
    }

    /**
     * Holders are recycled, so the play state and seek bar are reset here before the item's
     * content is set.
     */
    override fun onBindViewHolder(holder: MessageItemViewHolder, position: Int) {
        val item = items[position]

        holder.textShowMore.visibility = if(position == 0 && this.hasMoreMessages) View.VISIBLE else View.GONE
        holder.loadingBar.isEnabled = false
        holder.loadingBar.progress = 0
        holder.playButton.setImageResource(R.drawable.ic_play_circle_filled_black_32dp)
        holder.isPlaying = false

        // set from title
        var from = when (item.messageSource) {
            // Labels for message sources 0, 1 and 2; for example source 2 with isIncoming 1 and
            // clientName "Ann" gives "Passenger (Ann)  " before the time.
            0 -> if(item.isIncoming == 0) "Base  " else "You -> Base  "
            1 -> if(item.isIncoming == 0) "Base  " else "You  "
            2 -> if(item.isIncoming == 0) "You -> Passenger (${item.clientName})" else "Passenger (${item.clientName})  "
            else -> ""
        }
        from = "${from}${unixToDateString(item.tripDate, "HH:mm")}"
        holder.sender.text = from
        // Only source 1 is drawn as a voice-mail bubble; all other sources use the text bubble.
        if(item.messageSource == 1) // if voice mail
        {
            holder.isVoiceMail = true
            holder.url = item.url
            // The duration is in seconds, shown as minutes and seconds, so 75 shows as "1:15".
            holder.mpDuration.text = String.format("%d:%02d", (item.duration ?: 0) / 60, (item.duration ?: 0) % 60)

            holder.layoutVoiceMessageBubble.visibility = View.VISIBLE
            holder.layoutMessageBubble.visibility = View.GONE
        }
        else
        {
            holder.textMessage.text = item.message

            holder.textReply.visibility = View.GONE
            // The reply link appears only for incoming passenger messages.
            if(item.messageSource == 2 && item.isIncoming == 1)
                holder.textReply.visibility = View.VISIBLE

            holder.layoutMessageBubble.visibility = View.VISIBLE
            holder.layoutVoiceMessageBubble.visibility = View.GONE
        }

        var gravity = Gravity.START
        // Examples: source 0 with isIncoming 1 goes to END, source 2 with isIncoming 1 stays at
        // START, and source 2 with isIncoming 0 goes to END.
        if((item.isIncoming == 1 && item.messageSource != 2) || (item.isIncoming == 0 && item.messageSource == 2))
            gravity = Gravity.END

        // The same gravity is set on the header and on both bubbles; the params are assigned back
        // so the new gravity takes effect.
        val headerParams = holder.textHeader.layoutParams as LinearLayout.LayoutParams
        headerParams.gravity = gravity
        holder.textHeader.layoutParams = headerParams

        val voiceBubbleParams = holder.layoutVoiceMessageBubble.layoutParams as LinearLayout.LayoutParams
        voiceBubbleParams.gravity = gravity
        holder.layoutVoiceMessageBubble.layoutParams = voiceBubbleParams

        val messageBubbleParams = holder.layoutMessageBubble.layoutParams as LinearLayout.LayoutParams
        messageBubbleParams.gravity = gravity
        holder.layoutMessageBubble.layoutParams = messageBubbleParams

        // set message date
        val df = if (MainActivity.DATE_FORMAT == "MM/dd") "MMM dd" else "dd MMM"
        // gpsTime is multiplied by 1000 before formatting, and the !! throws if it is null.
        holder.msgDate.text = unixToDateString(item.gpsTime!! * 1000, "${df}, HH:mm")

        // Listeners are set again on each bind so they capture this holder, item and position.
        setListeners(holder, item, position)
    }

    private fun setListeners(holder: MessageItemViewHolder, curItem:DMessage, position: Int)
    {
        holder.playButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Only a different row is reset; a second click on the same row falls through to
                // the toggle below.
                if(lastPlayableItem != null && lastPlayableItem != holder)
                {
                    lastPlayableItem?.playButton?.setImageResource(R.drawable.ic_play_circle_filled_black_32dp)
                    lastPlayableItem?.loadingBar?.progress = 0
                    lastPlayableItem?.isPlaying = false
                    notifyItemChanged(lastPlayableItem!!.adapterPosition)
                }

                lastPlayableItem = holder

                holder.isPlaying = !holder.isPlaying
                // Cancelling stops the progress task of any earlier playback before a new one is
                // scheduled.
                if (holder.isPlaying) { timer.cancel(); timer = Timer() }

                if (holder.isPlaying) {
                    holder.playButton.setImageResource(R.drawable.ic_pause_circle_filled_black_32dp)

                    try {

                        // The file name is the third "/" segment of the url: "/voice/abc.mp3"
                        // splits into "", "voice" and "abc.mp3". A shorter url throws, which the
                        // catch below handles.
                        val rootSounds = VoiceMailManager.constructPath(fragment.activity, false, curItem.url?.split("/")?.get(2))

                        if(mPlayer != null) if( mPlayer?.isPlaying == true )
                            mPlayer?.stop()

                        // get player volume settings
                        var vol = DB_Setting.getSetting("VOLUME", "50")?.settingValue?.toFloat()
                        // The stored setting is a percentage (0-100), MediaPlayer takes 0.0-1.0.
                        vol = vol?.div(100)

                        // The old player is released and a new one is built, so the previous data
                        // source and listeners go with it. A setting of "50" gives a volume of
                        // 0.5.
                        mPlayer?.release()
                        mPlayer = MediaPlayer()
                        mPlayer?.setVolume(vol!!, vol)
                        // When playback ends, the row goes back to its idle look and the progress
                        // task stops.
                        mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mp: MediaPlayer) {
                                timer.cancel()
                                holder.playButton.setImageResource(R.drawable.ic_play_circle_filled_black_32dp)
                                holder.loadingBar.progress = 0
                                holder.loadingBar.isEnabled = false
                                holder.mpCurrent.text = "0:00"
                                holder.isPlaying = false
                            }
                        })

                        // A locally stored copy is played if it exists; otherwise the url is
                        // appended to the server address and streamed.
                        if(rootSounds.exists())
                        {
                            mPlayer?.setDataSource(rootSounds.absolutePath)
                        }
                        else
                        {
                            mPlayer?.setDataSource("${LanleZaServerInfo.web_server_url}${curItem.url}")
                        }

                        mPlayer?.prepareAsync()
                        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener
                        {
                            // The seek bar is enabled only once the player is prepared, so a drag
                            // before then doesn't seek.
                            override fun onPrepared(mp: MediaPlayer?) {
                                holder.loadingBar.isEnabled = true

                                mPlayer?.start()

                                // Runs every 500 ms and posts the update to the UI thread; nothing
                                // happens if the fragment has no activity.
                                timer.scheduleAtFixedRate(object : TimerTask() {
                                    override fun run() {
                                        fragment.activity?.runOnUiThread {
                                            // Check isPlaying status before setting progress
                                            if (mPlayer != null && mPlayer?.isPlaying!! && holder.isPlaying) {
                                                if (mPlayer?.duration!! > 0) {
                                                    val current = mPlayer?.currentPosition!! / 1000

                                                    // Progress is a percentage: a position of 30000 ms
                                                    // in 120000 ms gives 25.
                                                    holder.loadingBar.progress = mPlayer?.currentPosition!!  * 100 / mPlayer?.duration!!

                                                    // Uses the same minutes:seconds format as the
                                                    // duration, so 75 seconds shows as "1:15".
                                                    holder.mpCurrent.text = String.format("%d:%02d", current / 60, current % 60)
                                                }
                                            }
                                        }
                                    }
                                }, 0, 500)
                            }

                        })
                    } catch (ex: Exception) {
                        // Any failure while setting up playback is logged, and the row returns to
                        // its play icon.
                        Log.d("MessageItemAdapter", "${ex.message}")
                        holder.isPlaying = false
                        holder.playButton.setImageResource(R.drawable.ic_play_circle_filled_black_32dp)
                    }
                } else {
                    // The player is stopped, not paused, so the next play click prepares the file
                    // again and starts from the beginning.
                    if(mPlayer != null ) if(mPlayer?.isPlaying == true){
                        mPlayer?.stop()
                        timer.cancel()
                    }

                    holder.loadingBar.isEnabled = false
                    holder.playButton.setImageResource(R.drawable.ic_play_circle_filled_black_32dp)
                }
            }

        })
        holder.loadingBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener
        {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if(fromUser && mPlayer != null)
                {
                    // Turns the percentage back into milliseconds: 25 of 120000 ms seeks to 30000.
                    // Only drags by the user seek.
                    mPlayer?.seekTo(progress * mPlayer?.duration!! / 100)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        holder.textShowMore.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?) {
                // The button hides itself and the spinner shows while the fragment loads; both
                // views are passed on so the fragment can change them.
                holder.textShowMore.visibility = View.GONE
                holder.progBarLoading.visibility = View.VISIBLE

                // Passes the gpsTime of the item bound at this position, together with 5.
                fragment.getAllMessages(holder.textShowMore, holder.progBarLoading, items[position].gpsTime, 5, fragment.activity)
            }

        })

        holder.textReply.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?) {
                // Opens a reply for this message's trip and client, and reloads the full list when
                // the dialog completes.
                val dlgReply = DialogDriverMessage(fragment.activity!!, curItem.tripID, curItem.clientID, "", object :
                    DialogDriverMessage.IOnActionResult {
                    override fun OnComplete() {
                        fragment.getAllMessages(null, null, null, null, fragment.activity)
                    }

                    override fun OnCancel() {

                    }
                })
                dlgReply.show()
            }

        })
    }

    /**
     * Looks up each child view once per inflated row; isPlaying holds the play state for this row
     * only, and isVoiceMail and url are set during bind.
     */
    class MessageItemViewHolder(view: View): RecyclerView.ViewHolder(view){
        val textShowMore: Button = view.findViewById(R.id.button_showmore)
        val progBarLoading: ProgressBar = view.findViewById(R.id.pb_loading)
        val textHeader:LinearLayout = view.findViewById(R.id.text_header)
        val sender: TextView = view.findViewById(R.id.text_messageSender)
        val msgDate: TextView = view.findViewById(R.id.text_messageDate)
        val textMessage: TextView = view.findViewById(R.id.text_messageBody)
        val textReply: TextView = view.findViewById(R.id.text_reply)

        val layoutVoiceMessageBubble: LinearLayout = view.findViewById(R.id.layout_voiceMessageBubble)
        val layoutMessageBubble: LinearLayout = view.findViewById(R.id.layout_messageBubble)
        val playButton: ImageView = view.findViewById(R.id.voice_playButton)
        val loadingBar: SeekBar = view.findViewById(R.id.voice_loadingBar)
        val mpCurrent: TextView = view.findViewById(R.id.mp_current)
        val mpDuration: TextView = view.findViewById(R.id.mp_duration)
        var isPlaying = false
        var isVoiceMail = false
        var url: String? = ""
    }
}
