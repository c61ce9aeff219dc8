/*
 * Lists the company's invitation records fetched from a server, with a name search, agree and
 * reject buttons, and a back button. getInfo posts the company id, refills the shared list from
 * the JSON data array, and hands the entries marked isShow to MyAdapter, which keeps its own
 * filtered copy. Typing in the search box only flips isShow on the shared list and pushes it to
 * the adapter again, so no request is sent. Agree or reject posts an action for one record through
 * subRequest, and a successful reply calls getInfo to reload. mActivity must be set by onAttach
 * before onCreateView, because initView builds the adapter and layout manager from it.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pelrolin.R
import com.pelrolin.ZjMainActivity
import com.pelrolin.ZjPreferences
import com.pelrolin.parser.Protocol
import app.net.LocalHttpClient
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class UnActivationFragment : Fragment(), View.OnClickListener {
    private lateinit var rootView: View
    private var editSearch: EditText?=null
    private var recycleView: RecyclerView?=null
    private lateinit var mActivity: Activity
    private var ivDelete: ImageView?=null
    private var rvBack: RelativeLayout?=null
    private var myAdapter: MyAdapter? = null
    /**
     * Every record from the last successful fetch; the adapter only sees the ones whose isShow is
     * true.
     */
    private val list= ArrayList<UnActivionBean>()

    companion object {
        fun newInstance() =
            UnActivationFragment()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both onAttach overloads store the host so that initView can use it; this cast throws if
        // the context is not an Activity.
        mActivity = context as Activity
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_unactivition_search, container, false)
        // initView runs first so that the adapter exists before getInfo can fill it.
        initView()
        getInfo()
        return rootView
    }

    private fun initView(){
        recycleView=rootView.findViewById(R.id.recycler_contact)
        editSearch=rootView.findViewById(R.id.search_edit)
        ivDelete=rootView.findViewById(R.id.ivDelete)
        rvBack=rootView.findViewById(R.id.rvBack)
        myAdapter = MyAdapter(ArrayList(), mActivity,object :MyAdapter.AdapterClickListener{
            override fun onClick(bean: UnActivionBean, isAgree: Boolean) {

                // Agree sends action 1 and reject sends action 0, each with the record's id as
                // subId.
                if (isAgree)subRequest(1,bean.id) else subRequest(0,bean.id)
            }
        })
        recycleView?.layoutManager=LinearLayoutManager(mActivity)
        recycleView?.adapter=myAdapter
        rvBack?.setOnClickListener(this)
        editSearch?.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // mark entries whose name matches the search text as visible
                if (TextUtils.isEmpty(text)){
                    // map is used only for its side effect of setting each flag; an empty box
                    // makes every record visible again.
                    list.map { it.isShow=true }
                }
                else{
                    // Matching is a case-sensitive substring test on trueName, so typing "abc"
                    // keeps "xabcx" and hides "ABC".
                    list.map { it.isShow=it.trueName.contains(text.toString()) }
                }
            Log.d("map",list.toString())
                // setSource copies only the visible records into the adapter's own list, so the
                // shared list keeps every record for later searches.
                myAdapter?.setSource(list)
                myAdapter?.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun onClick(v: View?) {
         when(v?.id){
             R.id.rvBack->{
                 (activity as ZjMainActivity).setBottomBarVisible(false)
                 activity?.supportFragmentManager?.popBackStack()
             }

         }
    }

    /**
     * Holds its own list, which starts empty and afterwards changes only through setSource.
     */
    class MyAdapter(private val showList: ArrayList<UnActivionBean>, private val context: Context?, private val listener:AdapterClickListener) : RecyclerView.Adapter<MyAdapter.MyHolder>() {
        /**
         * Formats each record's time as month, day, hour and minute.
         */
        val format=SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA)

        inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            val tvNameHolder: TextView? =itemView.findViewById(R.id.tvName)
            val tvTimeHolder: TextView? =itemView.findViewById(R.id.tvTime)
            val layoutUnCheckHolder: LinearLayout? =itemView.findViewById(R.id.layout_uncheck)
            val tvAgreeHolder: TextView? =itemView.findViewById(R.id.tv_agree)
            val tvRejectHolder: TextView? =itemView.findViewById(R.id.tv_reject)
            val tvStatusHolder: TextView? =itemView.findViewById(R.id.tv_status)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(LayoutInflater.from(context).inflate(R.layout.contact_item_unacitve,parent,false))
        }

        override fun getItemCount(): Int {
           return showList.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            holder.tvNameHolder?.text=showList[position].trueName
            // createTime is read as milliseconds since the epoch; toLong throws
            // NumberFormatException if the text is not numeric.
            val date= Date(showList[position].createTime.toLong())
            holder.tvTimeHolder?.text= format.format(date)
            // Only state 3 shows the agree and reject buttons. For any state other than 0 or 1,
            // the status text is cleared.
            if (showList[position].state==3){
                holder.layoutUnCheckHolder?.visibility=View.VISIBLE
                holder.tvStatusHolder?.visibility=View.GONE
                // Listeners are set again on every bind because holders are recycled; the record
                // is looked up by the position captured at bind time.
                holder.tvAgreeHolder?.setOnClickListener {
                    listener.onClick(showList[position],true)
                }
                holder.tvRejectHolder?.setOnClickListener {
                    listener.onClick(showList[position],false)
                }
            }
            else{
                // A holder reused from a state-3 row keeps its old click listeners, but the
                // buttons are hidden here.
                holder.layoutUnCheckHolder?.visibility=View.GONE
                holder.tvStatusHolder?.visibility=View.VISIBLE
                when(showList[position].state){
                    0->{holder.tvStatusHolder?.text=context?.getString(R.string.already_offtime)}
                    1->{holder.tvStatusHolder?.text=context?.getString(R.string.already_agree)}
                    else->{holder.tvStatusHolder?.text=""}
                }
            }
        }

        fun setSource(list:ArrayList<UnActivionBean>){
            showList.clear()
            // Filtering happens here as well, so passing a list that is already filtered, as
            // getInfo does, gives the same result.
            showList.addAll(list.filter { it.isShow })
            this.notifyDataSetChanged()
        }

        interface AdapterClickListener{
            fun onClick(bean: UnActivionBean,isAgree:Boolean)
        }
    }

    /**
     * Posts a JSON body with action and subId; on success the whole list is fetched again rather
     * than patched, and on error a toast shows and nothing changes.
     */
    private fun subRequest(action:Int,subId:Int) {
        val map = HashMap<String, String>()
        val `object` = JSONObject()
        `object`.put("action", action)
        `object`.put("subId", subId)
        map["auth"] = "YOUR_AUTH_TOKEN"
        LocalHttpClient.getInstance().postWithParams(Protocol.URL_SUB_INVITE, `object`.toString(), map, object : LocalHttpClient.ResponseCallback {
            override fun onSuccess(response: String) {
                getInfo()
            }
            override fun onError(message: String?) {
                ZjMainActivity.getInstance().showToast("fail")
            }
        })
    }


    private fun getInfo() {
        val companyId = ZjPreferences.instance().companyId
        val map = HashMap<String, String>()
        val `object` = JSONObject()
        // The list is cleared when the response arrives, not when the request is sent.
        `object`.put("cid", companyId)
        map["auth"] = "YOUR_AUTH_TOKEN"
        LocalHttpClient.getInstance()
            .postWithParams(Protocol.URL_UNACTIVITION, `object`.toString(), map, object : LocalHttpClient.ResponseCallback {
                override fun onSuccess(response: String) {
                    list.clear()
                    val gson = Gson()
                    // optJSONArray returns null when data is missing or not an array, which lands
                    // in the else branch and hides the list.
                    val array = JSONObject(response).optJSONArray("data")
                    if (array != null && array.length() > 0) {
                        this@UnActivationFragment.recycleView?.visibility=View.VISIBLE
                        for (i in 0 until array.length()) {
                            // Gson fills each bean from its JSON entry, and fields absent from the
                            // entry keep their declared defaults, such as isShow true; the current
                            // search text is not reapplied here.
                            val bean=gson.fromJson<UnActivionBean>(array.getJSONObject(i).toString(), UnActivionBean::class.java)
                            list.add(bean)
                        }
                        // The list is hidden when no record is marked visible; otherwise the
                        // visible ones go to the adapter.
                        when(list.none { it.isShow }){
                            true->{
                                recycleView?.visibility=View.GONE
                            }
                            false->{
                                recycleView?.visibility=View.VISIBLE
                                myAdapter?.setSource(list.filter { it.isShow } as ArrayList<UnActivionBean>)
                            }
                        }
                    }
                    else{
                        this@UnActivationFragment.recycleView?.visibility=View.GONE
                    }
                }

                override fun onError(message: String?) {
                    // On failure only a log line is written, and the list and the screen stay as
                    // they were.
                    if (message != null) {
                        Log.d("tag", message)
                    }
                }
            })
    }
}
