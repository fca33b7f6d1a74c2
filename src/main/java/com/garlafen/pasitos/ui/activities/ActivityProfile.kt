/*
 * Shows the profile of the current patient, read from stored preferences and from five server
 * requests. onCreate first copies the stored values into string fields and puts them on screen,
 * with a circular photo and an optional header colour. It then builds a five-group expandable
 * list. Each group is backed by one mutable list that starts with a single "none" entry, and each
 * request's callback rewrites that list in place and notifies the adapter. The adapter renders
 * each child string as HTML. Clicking a group header resizes the list to the height it will have
 * after that group expands or collapses.
 */
package com.garlafen.pasitos.ui.activities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView

import com.garlafen.pasitos.R
import com.garlafen.pasitos.interfaces.retrofit.RetrofitAPI
import com.garlafen.pasitos.interfaces.retrofit.services.RequestService
import com.garlafen.pasitos.utils.Preferences
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.gson.JsonElement

import kotlinx.android.synthetic.main.activity_profile.*

import org.joda.time.LocalDate
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import com.garlafen.pasitos.utils.Constants

/**
 * Actividad de perfil del paciente
 **/

class ActivityProfile : AppCompatActivity() {

    // Variables
    private lateinit var expandableListView : ExpandableListView
    /**
     * Stays null until initObjects runs, which is why the shared helpers and the request callbacks
     * reach the adapter through a safe call.
     */
    private var expandableListViewAdapter: ExpandableListViewAdapter? = null
    /**
     * Group titles in display order; the adapter reads this same instance, so titles added in
     * initListData appear without passing anything again.
     */
    private lateinit var listDataGroup: ArrayList<String>
    /**
     * Maps each group title to its children; getChildrenCount relies on every title in
     * listDataGroup having an entry here.
     */
    private lateinit var listDataChild: HashMap<String, List<String>>

    /**
     * Each of these stays empty when its stored preference is empty, and initFields shows it as it
     * stands, so that text view stays blank.
     */
    private var patientName = ""
    private var age = ""
    private var bloodGroup = ""
    private var weight = ""
    private var panicId = ""
    private var profileImage = ""
    private var color = ""
    private var gender = ""
    /**
     * These five lists are created once with the activity and are the very instances stored as
     * values in listDataChild, so clearing or adding to them changes what the list shows.
     */
    private val patientIncapacities: ArrayList<String> = ArrayList()
    private val patientAlergias: ArrayList<String> = ArrayList()
    private val patientGustos: ArrayList<String> = ArrayList()
    private val patientConductas: ArrayList<String> = ArrayList()
    private val patientMedication: ArrayList<String> = ArrayList()

    /**
     * Configura la vista del perfil y carga los datos del paciente
     * @param savedInstanceState - objeto Bundle
     **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        expandableListView = findViewById(R.id.expandableListView)


        setSupportActionBar(toolbar)
        supportActionBar?.title = resources.getString(R.string.profile_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext,android.R.color.white))

        // Order matters: initData fills the fields that initFields displays, and initObjects
        // creates the lateinit collections and adapter that initListData fills. The requests start
        // last, so each callback finds its group's "none" entry already in place to clear or
        // replace.
        initData()
        initFields()
        initListeners()
        initObjects()
        initListData()
        getIncapacities()
        getAllergies()
        getConducts()
        getLikes()
        getMedication()
    }

    /**
     * Inicializar datos
     **/
    private fun initData() {

        // The full name is set only when both first and last name are non-empty, joined by one
        // space; if either is empty the name field stays blank.
        if(Preferences.getInstance(this).namePatient.isNotEmpty() && Preferences.getInstance(this).namePatient != null){
            if(Preferences.getInstance(this).lastName.isNotEmpty() && Preferences.getInstance(this).lastName != null){
                patientName = Preferences.getInstance(this).namePatient + " " + Preferences.getInstance(this).lastName
            }
        }

        if(Preferences.getInstance(this).birthDate.isNotEmpty() && Preferences.getInstance(this).birthDate != null){
            // formatDate requires the stored birth date to follow the yyyy-MM-dd pattern; any
            // other text makes the Joda parser throw here.
            age = Preferences.getInstance(this).birthDate.formatDate()
        }

        if(Preferences.getInstance(this).weight != 0.0F && Preferences.getInstance(this).weight != null){
            // The weight Float prints in Kotlin's default form, so 62.5 shows as "62.5 Kg" and 70
            // shows as "70.0 Kg"; zero is treated as unset.
            weight = Preferences.getInstance(this).weight.toString() + " Kg"
        }

        if(Preferences.getInstance(this).colorIdentifier.isNotEmpty() && Preferences.getInstance(this).colorIdentifier != null){
            // The stored identifier is stored without the leading "#", so a stored "FF0000"
            // becomes "#FF0000" for Color.parseColor.
            color = "#"+Preferences.getInstance(this).colorIdentifier
        }

        if(Preferences.getInstance(this).picture.isNotEmpty() && Preferences.getInstance(this).picture != null){
            // The stored picture path is joined to the API base URL as plain text, with no
            // separator added.
            profileImage = Constants.URL_BASE_API + Preferences.getInstance(this).picture
        }

        if(Preferences.getInstance(this).bloodGroup.isNotEmpty() && Preferences.getInstance(this).bloodGroup != null){
            bloodGroup = Preferences.getInstance(this).bloodGroup.toString()
        }

        if(Preferences.getInstance(this).gender.isNotEmpty() && Preferences.getInstance(this).gender != null){
            gender = Preferences.getInstance(this).gender.toString()
        }
    }

    /**
     * The field's text, or "" when it is absent or a JSON null.
     */
    private fun JsonElement?.text(): String = if (this == null || isJsonNull) "" else asString

    /**
     * A failed request shows the failure in the group instead of its "none" entry.
     */
    private fun showFailure(items: ArrayList<String>) {
        // Clearing first means the failure message replaces whatever the group held, whether that
        // is its "none" entry or earlier results.
        items.clear()
        items.add(resources.getString(R.string.request_failure))
        // The safe call lets this run even if the adapter has not yet been created.
        expandableListViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds the age line from a yyyy-MM-dd string, shaped as a leading space, then "<Month>
     * <day>, <year> (<n> <years text>)". The day has no zero padding.
     */
    private fun String.formatDate(): String {

        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd")
        // The same string is parsed twice: the DateTime supplies the month, day and year text, and
        // the LocalDate is used for the age calculation.
        val dt = formatter.parseDateTime(this)
        val today = LocalDate.now()
        val dateOfBirth = formatter.parseLocalDate(this)
        // yearsBetween counts only whole years, so on the day before a birthday the age is still
        // one lower.
        val age: Years = Years.yearsBetween(dateOfBirth, today)

        // The month name comes from Joda in the device's default locale, with its first letter
        // upper-cased.
        val month = dt.monthOfYear().asText.capitalize()
        val day = dt.dayOfMonth().asText
        val year = dt.year().asText

        return " $month $day, $year (" + age.years + " " + resources.getString(R.string.years_text) + ")"
    }

    /**
     * Inicializar campos
     **/
    private fun initFields() {

        //Textviews
        tvName.text = patientName
        tvAge.text = age
        tvBloodGroup.text = bloodGroup
        tvWeight.text = weight
        tvGender.text = gender

        //Imagen
        Glide.with(this)
            .load(profileImage)
            .asBitmap()
            .centerCrop()
            .into(
                object : BitmapImageViewTarget(iv_profile) {
                    // Overriding setResource replaces Glide's default way of setting the image:
                    // the loaded bitmap is wrapped in a circular RoundedBitmapDrawable, so the
                    // photo shows as a circle.
                    override fun setResource(resource: Bitmap) {
                        val circularBitmapDrawable: RoundedBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(resources, resource)
                        circularBitmapDrawable.isCircular = true
                        iv_profile.setImageDrawable(circularBitmapDrawable)
                    }
                })

        //Color
        if(color.isNotEmpty()){
            // parseColor throws IllegalArgumentException for a string it does not recognise, so
            // the stored identifier must be a hex colour such as RRGGBB or AARRGGBB. The header
            // and the toolbar get the same colour.
            layoutTop.setBackgroundColor(Color.parseColor(color))
            toolbar.setBackgroundColor(Color.parseColor(color))
        }
    }

    /**
     * Inicializar listeners
     **/
    private fun initListeners() {

        // ExpandableListView on child click listener
        expandableListView.setOnChildClickListener { _, _, _, _, _ ->
            false
        }

        // ExpandableListView Group expanded listener
        expandableListView.setOnGroupExpandListener { }

        // ExpandableListView Group collapsed listener
        expandableListView.setOnGroupCollapseListener { }

        // ExpandableListView on group click listener
        expandableListView.setOnGroupClickListener { parent, _, groupPosition, _ ->
            setListViewHeight(parent, groupPosition)
            // Returning false lets the list perform its normal expand or collapse after the height
            // has been set for the state that click will produce.
            false
        }
    }

    /**
     * The adapter keeps references to these same group and child collections, so this must run
     * before initListData and before any request callback touches the lists.
     */
    private fun initObjects() {
        listDataGroup = ArrayList()
        listDataChild = HashMap()
        expandableListViewAdapter = ExpandableListViewAdapter(this, listDataGroup, listDataChild)
        expandableListView.setAdapter(expandableListViewAdapter)
    }

    private fun initListData() {
        listDataGroup.add(resources.getString(R.string.medication))
        listDataGroup.add(resources.getString(R.string.incapacidades))
        listDataGroup.add(resources.getString(R.string.alergias))
        listDataGroup.add(resources.getString(R.string.conductas))
        listDataGroup.add(resources.getString(R.string.gustos))

        // Each group starts with one "none" entry. A successful response clears it, even when the
        // server returns an empty array, which leaves the group with zero children. A request
        // that gets no response replaces it with the failure message.
        patientMedication.add(resources.getString(R.string.no_medicacion))
        patientIncapacities.add(resources.getString(R.string.no_incapacidades))
        patientAlergias.add(resources.getString(R.string.no_alergias))
        patientConductas.add(resources.getString(R.string.no_conductas))
        patientGustos.add(resources.getString(R.string.no_gustos))

        // Keys are the group titles, looked up by position, so the order of the adds above fixes
        // which list each header opens. If two titles resolved to the same text, the later put
        // would overwrite the earlier one and both headers would show the last list.
        listDataChild[listDataGroup[0]] = patientMedication
        listDataChild[listDataGroup[1]] = patientIncapacities
        listDataChild[listDataGroup[2]] = patientAlergias
        listDataChild[listDataGroup[3]] = patientConductas
        listDataChild[listDataGroup[4]] = patientGustos

        // The non-null assertion holds because initObjects has already assigned the adapter.
        expandableListViewAdapter!!.notifyDataSetChanged()
    }

    /**
     * Establecer altura de listview
     * @param listView - Listview al que modificar altura
     **/
    private fun setListViewHeight(listView: ExpandableListView) {

        // Computes the full height of the list from its current expand state and fixes the list's
        // height to it, so the list takes its whole size instead of scrolling within itself.
        val listAdapter = listView.expandableListAdapter
        var totalHeight = 0

        val groupCount = listAdapter.groupCount

        for (group_pos in 0 until groupCount) {

            // Get the height of all the group
            val groupItem = listAdapter.getGroupView(
                group_pos,
                true,
                null,
                listView
            )
            // measure(0, 0) passes UNSPECIFIED for both width and height, so each row reports its
            // natural size without any width limit. Because convertView is null, every measurement
            // inflates a fresh row.
            groupItem.measure(0, 0)
            totalHeight += groupItem.measuredHeight
            // If the group is expanded, refering to the height of the child.
            if (listView.isGroupExpanded(group_pos)) {
                for (child_pos in 0 until listAdapter.getChildrenCount(group_pos)) {
                    // Get the height of all the child
                    val listItem = listAdapter.getChildView(
                        group_pos,
                        child_pos,
                        false,
                        null,
                        listView
                    )
                    listItem.measure(0, 0)
                    totalHeight += listItem.measuredHeight
                }
            }
        }

        val params = listView.layoutParams
        // Adds one divider between each pair of adjacent groups; for example, 5 groups with 2 px
        // dividers add 8 px.
        var height = totalHeight + listView.dividerHeight * (listAdapter.groupCount - 1)

        params.height = height
        listView.layoutParams = params
        listView.requestLayout()
    }

    /**
     * Establecer altura de listview
     * @param listView - Listview al que modificar altura
     * @param group - grupo
     **/
    private fun setListViewHeight(listView: ExpandableListView, group: Int) {
        // Called from the group click listener, which runs before the list toggles the group, so
        // the height computed here is for the state after that click.
        val listAdapter = listView.expandableListAdapter
        var totalHeight = 0
        // Measuring at the list's own exact width lets wrapped child text, such as the multi-line
        // HTML entries, report its real height; the height stays UNSPECIFIED.
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(
            listView.width,
            View.MeasureSpec.EXACTLY
        )
        val groupCount = listAdapter.groupCount
        for (group_pos in 0 until groupCount) {
            // Get the height of all the group
            val groupItem = listAdapter.getGroupView(
                group_pos,
                false,
                null,
                listView
            )
            groupItem.measure(desiredWidth, 0)
            totalHeight += groupItem.measuredHeight
            // If the group will be expanded after the click, refering to the height of the child.
            if (listView.isGroupExpanded(group_pos) && group_pos != group || !listView.isGroupExpanded(group_pos) && group_pos == group) {
                for (child_pos in 0 until listAdapter.getChildrenCount(group_pos)) {
                    // Get the height of all the child
                    val listItem = listAdapter.getChildView(
                        group_pos,
                        child_pos,
                        false,
                        null,
                        listView
                    )
                    listItem.measure(desiredWidth, 0)
                    totalHeight += listItem.measuredHeight
                }
            }
        }

        val params = listView.layoutParams
        var height = totalHeight + listView.dividerHeight * (listAdapter.groupCount - 1)
        // A total under 10 px is replaced by a fixed 200 px, so the list never sets itself to a
        // near-zero height.
        if (height < 10) height = 200
        params.height = height
        listView.layoutParams = params
        listView.requestLayout()
    }

    /**
     * Boton regresar de actividad
     **/
    override fun onBackPressed() {
        // Closes this screen directly, the same as the toolbar's up arrow.
        finish()
    }

    /**
     * Botones de actividad
     * @param item - Menu item
     **/
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home id is the up arrow enabled in onCreate; it finishes the activity, and any other
        // item goes to the default handling.
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Establecer fuente
     **/
    override fun attachBaseContext(newBase: Context) {
        // attachBaseContext runs before onCreate, so every view this activity inflates is created
        // through the Calligraphy-wrapped context, which applies the fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * Obtener incapacidades del paciente
     **/
    private fun getIncapacities() {

        // The request sends the stored token and the current patient id as text; the other four
        // requests build their calls the same way.
        val preferences = Preferences(this)
        val token = preferences.token

        val retrofit = RetrofitAPI(Constants.URL_BASE_API, RequestService::class.java)
        val call = retrofit.getService().getPatientIncapacities(token,preferences.actualPatient.toString())

        retrofit.initAPI(call, object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // Only a successful status rebuilds the list. A response with an error status
                // changes nothing, so the group keeps its "none" entry; only onFailure shows the
                // failure message.
                if (response.isSuccessful) {
                    val jsonObject = response.body()
                    patientIncapacities.clear()

                    // A null body throws at !!, and "data" must be a JSON array. A key that is
                    // missing from an item, or a JSON null value, shows as empty text.
                    val data = jsonObject!!.asJsonObject["data"]
                    // Each array element becomes one child string, such as "<b> Type:
                    // </b>value<br><br>...", with labels taken from string resources. The double
                    // line break separates the three labelled fields when the adapter renders the
                    // string as HTML.
                    for (values in data.asJsonArray) {
                        var items = ""

                        items += "<b> " + resources.getString(R.string.tipo) + ": </b>" + values.asJsonObject["type_incapacity"].text()

                        items += "<br><br>"

                        items += "<b> " + resources.getString(R.string.descripcion) + ": </b>" + values.asJsonObject["description_incapacity"].text()

                        items += "<br><br>"

                        items += "<b> " + resources.getString(R.string.recomendacion) + ": </b>" + values.asJsonObject["recomendation_incapacity"].text()

                        patientIncapacities.add(items)
                    }

                    // One notify after the loop redraws the list once for the whole batch rather
                    // than once per item.
                    expandableListViewAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // Runs when the call gets no response at all, and swaps the group's contents for
                // the failure message.
                showFailure(patientIncapacities)
            }
        })
    }

    /**
     * Obtener alergias del paciente
     **/
    private fun getAllergies() {

        val preferences = Preferences(this)
        val token = preferences.token

        val retrofit = RetrofitAPI(Constants.URL_BASE_API, RequestService::class.java)
        val call = retrofit.getService().getPatientAllergies(token,preferences.actualPatient.toString())

        retrofit.initAPI(call, object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.isSuccessful) {
                    val jsonObject = response.body()
                    patientAlergias.clear()

                    val data = jsonObject!!.asJsonObject["data"]
                    for (values in data.asJsonArray) {
                        var items = ""

                        // Each allergy shows its name, reaction and date of last reaction, in that
                        // order, under the type, description and last-reaction labels.
                        items += "<b> " + resources.getString(R.string.tipo) + ": </b>" + values.asJsonObject["name_allergie"].text()

                        items += "<br><br>"

                        items += "<b> " + resources.getString(R.string.descripcion) + ": </b>" + values.asJsonObject["reaction_allergie"].text()

                        items += "<br><br>"

                        items += "<b> " + resources.getString(R.string.ultima_reaccion) + ": </b>" + values.asJsonObject["date_of_last_reaction"].text()

                        patientAlergias.add(items)
                    }

                    expandableListViewAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // As with every group, a failure replaces this group's "none" entry with the
                // failure message.
                showFailure(patientAlergias)
            }
        })
    }

    /**
     * Obtener conductas del paciente
     **/
    private fun getConducts() {

        val preferences = Preferences(this)
        val token = preferences.token

        val retrofit = RetrofitAPI(Constants.URL_BASE_API, RequestService::class.java)
        val call = retrofit.getService().getPatientConducts(token,preferences.actualPatient.toString())

        retrofit.initAPI(call, object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.isSuccessful) {
                    val jsonObject = response.body()
                    patientConductas.clear()

                    val data = jsonObject!!.asJsonObject["data"]
                    for (values in data.asJsonArray) {
                        var items = ""

                        // A conduct item has a single field, so its string is one labelled line
                        // with no line breaks.
                        items += "<b> " + resources.getString(R.string.descripcion) + ": </b>" + values.asJsonObject["description_conduct"].text()

                        patientConductas.add(items)
                    }

                    expandableListViewAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // Replaces the conducts group's contents with the failure message.
                showFailure(patientConductas)
            }
        })
    }

    /**
     * Obtener gustos del paciente
     **/
    private fun getLikes() {

        val preferences = Preferences(this)
        val token = preferences.token

        val retrofit = RetrofitAPI(Constants.URL_BASE_API, RequestService::class.java)
        val call = retrofit.getService().getPatientLikes(token,preferences.actualPatient.toString())

        retrofit.initAPI(call, object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.isSuccessful) {
                    val jsonObject = response.body()
                    patientGustos.clear()

                    val data = jsonObject!!.asJsonObject["data"]
                    for (values in data.asJsonArray) {
                        var items = ""

                        // Each like item pairs what is liked inside the home with what is liked
                        // outside it, separated by a blank line.
                        items += "<b> " + resources.getString(R.string.dentro_casa) + ": </b>" + values.asJsonObject["inside_home"].text()

                        items += "<br><br>"

                        items += "<b> " + resources.getString(R.string.fuera_casa) + ": </b>" + values.asJsonObject["outside_home"].text()

                        patientGustos.add(items)
                    }

                    expandableListViewAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // Replaces the likes group's contents with the failure message.
                showFailure(patientGustos)
            }
        })
    }

    /**
     * Obtener medicinas del paciente
     **/
    private fun getMedication() {

        val preferences = Preferences(this)
        val token = preferences.token

        val retrofit = RetrofitAPI(Constants.URL_BASE_API, RequestService::class.java)
        val call = retrofit.getService().getPatientMedication(token,preferences.actualPatient.toString())

        retrofit.initAPI(call, object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.isSuccessful) {
                    val jsonObject = response.body()
                    patientMedication.clear()

                    val data = jsonObject!!.asJsonObject["data"]
                    for (values in data.asJsonArray) {
                        var items = ""

                        // A medication item lists name, priority, start date and stop date, in
                        // that order. The values are shown exactly as the server sends them, with
                        // no reformatting of the dates.
                        items += "<b> " + resources.getString(R.string.nombre) + ": </b>" + values.asJsonObject["name_medication"].text()

                        items += "<br><br>"

                        items += "<b> " + resources.getString(R.string.prioridad) + ": </b>" + values.asJsonObject["priority"].text()

                        items += "<br><br>"

                        items += "<b> " + resources.getString(R.string.fecha_inicio) + ": </b>" + values.asJsonObject["date_started"].text()

                        items += "<br><br>"

                        items += "<b> " + resources.getString(R.string.fecha_fin) + ": </b>" + values.asJsonObject["date_stopped"].text()

                        patientMedication.add(items)
                    }

                    expandableListViewAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // Replaces the medication group's contents with the failure message.
                showFailure(patientMedication)
            }
        })
    }


    /**
     * Reads the group and child collections directly, so changes to them show after
     * notifyDataSetChanged. The context is used only to get a layout inflater.
     */
    inner class ExpandableListViewAdapter(private val context: Context, private val listDataGroup: List<String>, private val listDataChild: HashMap<String, List<String>>) : BaseExpandableListAdapter()
    {

        override fun getChild(groupPosition: Int,
                              childPosititon: Int): String? {
            // Returns null when the title has no list in the map; getChildView's cast to String
            // requires a real child at that position.
            return listDataChild[listDataGroup[groupPosition]]?.get(childPosititon)
        }

        override fun getChildId(groupPosition: Int,
                                childPosition: Int): Long {
            // Ids are plain positions; hasStableIds returning false matches this, since the lists
            // are rewritten in place.
            return childPosition.toLong()
        }

        override fun getChildView(groupPosition: Int,
                                  childPosition: Int, isLastChild: Boolean,
                                  convertView: View?, parent: ViewGroup): View {

            val childText = getChild(groupPosition, childPosition) as String
            var newConvertView = convertView
            // A recycled row is reused as it is; otherwise a new row is inflated with no parent,
            // and its text is set afresh either way.
            if (newConvertView == null) {
                val layoutInflater = context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                newConvertView = layoutInflater.inflate(R.layout.item_expandable_list_row_child, null)
            }

            val textViewChild = newConvertView!!.findViewById<TextView>(R.id.textViewChild)
            // Html.fromHtml turns the <b> and <br> tags built by the request callbacks into bold
            // labels and line breaks.
            textViewChild.text = Html.fromHtml(childText)

            return newConvertView
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // The non-null assertion relies on initListData having mapped every group title to a
            // list. A group whose request returned an empty array reports zero children.
            return listDataChild[listDataGroup[groupPosition]]!!.size
        }

        override fun getGroup(groupPosition: Int): Any {
            return listDataGroup[groupPosition]
        }

        override fun getGroupCount(): Int {
            return listDataGroup.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(groupPosition: Int,
                                  isExpanded: Boolean, convertView: View?,
                                  parent: ViewGroup): View {

            // The group object is the title string itself, so the header shows exactly the
            // resource text added in initListData.
            val headerTitle = getGroup(groupPosition) as String
            var newConvertView = convertView
            if (newConvertView == null) {
                val layoutInflater = context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Group headers use their own row layout, separate from the child rows, and are
                // recycled the same way.
                newConvertView = layoutInflater.inflate(R.layout.item_expandable_list, null)
            }

            val textViewGroup = newConvertView!!.findViewById<TextView>(R.id.textViewGroup)
            textViewGroup.text = headerTitle

            return newConvertView
        }

        override fun hasStableIds(): Boolean {
            // Returns false because ids are positions, which do not stay tied to the same item
            // when the lists are rebuilt.
            return false
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            // Returning true lets child rows take clicks, which go to the child click listener set
            // in initListeners.
            return true
        }
    }
}
