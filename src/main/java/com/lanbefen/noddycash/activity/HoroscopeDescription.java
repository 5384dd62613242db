/*
 * Shows one sign's horoscope, first from the sign, text and date passed in the starting Intent,
 * then from a web service for a period chosen in a spinner. onCreate wires the views, fills the
 * spinner and styles the collapsing toolbar. Each spinner selection checks connectivity and calls
 * getHoroScope, which writes the response's sign, period label and cleaned text into the same
 * views. callHoroscope is the one request in flight, shared by getHoroScope and onPause, and the
 * share menu item sends whatever text the horoscope view holds at that moment.
 */
package com.lanbefen.noddycash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanbefen.noddycash.Pojo.PojoHoroscope;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HoroscopeDescription extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private String signname,horoscope,date;
    private RestInterface restInterface_getHoroscope;
    /**
     * Holds only the latest request; getHoroScope replaces it, and onPause cancels and clears it.
     */
    Call<PojoHoroscope> callHoroscope;
    Spinner spinner;
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    private TextView tvDate,tvHoroscope;
    ImageView iv_noddy;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.share:
                // Joins the sign name from the Intent with the text now on screen, so after a
                // period change it shares the fetched reading, not the one passed in.
                shareTextUrl(signname+": "+tvHoroscope.getText().toString()+"\n-Share via http://app.example/download/");
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_horoscope, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horoscope_description);
        // initViews must run first, because the later steps use collapsingToolbarLayout and the
        // spinner callback uses the views and the service it assigns.
        initViews();
        spinnerStart();
        dynamicToolbarColor();
        toolbarTextAppernce();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This service is built with its own base URL rather than RestInterface.BASE_URL.
        restInterface_getHoroscope= ServiceGenerator.createService(RestInterface.class, "http://horoscope-api.herokuapp.com/");
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        tvDate=(TextView)findViewById(R.id.textview_date);
        tvHoroscope=(TextView)findViewById(R.id.textview_horoscope);
        iv_noddy=(ImageView)findViewById(R.id.imageview_noddyprogress);
        // These extras fill the screen before any request returns, so the passed-in reading shows
        // until a spinner fetch replaces it.
        signname=getIntent().getStringExtra("sign");
        horoscope=getIntent().getStringExtra("horoscope");
        date=getIntent().getStringExtra("date");

        collapsingToolbarLayout.setTitle(signname);
        tvDate.setText(date);
        tvHoroscope.setText(coorectionOfString(horoscope));

        try {
            // iv_noddy is the loading animation that getHoroScope shows while a request runs; any
            // exception from this load is swallowed, so the screen still opens without it.
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this)
                    .load(R.raw.noddysplashgifftransparent)
                    .into(imageViewTarget);
        }
        catch (Exception e){

        }
    }

    private void spinnerStart() {
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        // The order of these labels is the position order that onItemSelected maps to today, week,
        // month and year; the trailing spaces are part of the shown text.
        List<String> categories = new ArrayList<String>();
        categories.add("Today   ");
        categories.add("Week    ");
        categories.add("Month   ");
        categories.add("Year    ");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    private void dynamicToolbarColor() {

        // a fixed scrim colour is applied once the palette of the profile picture has been generated
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_pic);
        // generate with a listener works in the background and calls back later, so the scrim
        // colours are set after onCreate has returned.
        Palette.from(bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#ED5F4F"));
                        collapsingToolbarLayout.setStatusBarScrimColor(Color.parseColor("#ED5F4F"));
                    }
                });
    }

    private void toolbarTextAppernce() {

        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        // Positions 0 to 3 match the labels added in spinnerStart, and each one shows the
        // connection alert instead of fetching when offline. The spinner also reports its initial
        // position 0, so opening the screen normally fetches today's reading.
        if(position==0){
            if(ConnectionCheck.isConnectionAvailable(this))
                getHoroScope("today", signname);

            else
                ConnectionCheck.alertDialog(HoroscopeDescription.this);
        }
        if(position==1){
            if(ConnectionCheck.isConnectionAvailable(this))
                getHoroScope("week",signname);
            else
                ConnectionCheck.alertDialog(HoroscopeDescription.this);
        }
        if(position==2){
            if(ConnectionCheck.isConnectionAvailable(this))
                getHoroScope("month",signname);
            else
                ConnectionCheck.alertDialog(HoroscopeDescription.this);
        }
        if(position==3){
            if(ConnectionCheck.isConnectionAvailable(this))
                getHoroScope("year",signname);
            else
                ConnectionCheck.alertDialog(HoroscopeDescription.this);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Each call cancels the request still in flight before it replaces callHoroscope, so only the
     * latest period can update the views.
     */
    private void getHoroScope(final String period, String sign) {
        if(callHoroscope!=null)
            callHoroscope.cancel();
        iv_noddy.setVisibility(View.VISIBLE);
        callHoroscope=restInterface_getHoroscope.getHoroscope(period,sign);
        callHoroscope.enqueue(new Callback<PojoHoroscope>() {
            @Override
            public void onResponse(Response<PojoHoroscope> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if(response.isSuccess()) {
                    // The title comes from the response's sunsign, while signname keeps the Intent
                    // value that sharing uses.
                    collapsingToolbarLayout.setTitle(response.body().getSunsign());

                    // Only the getter that matches the requested period fills the date line; for a
                    // week request, getWeek() is shown and the other three checks fail.
                    if(period.equals("today"))
                       tvDate.setText(response.body().getDate());

                    if(period.equals("week"))
                            tvDate.setText(response.body().getWeek());

                    if(period.equals("month"))
                        tvDate.setText(response.body().getMonth());

                    if(period.equals("year"))
                        tvDate.setText(response.body().getYear());

                    tvHoroscope.setText(coorectionOfString(response.body().getHoroscope()));

                } else {
                    Toast.makeText(HoroscopeDescription.this,"Error. Please try again later.",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // A timeout is found by searching the printed stack trace for the exception's
                // class name, which also matches when it appears as a cause; any other failure
                // only hides the animation.
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(HoroscopeDescription.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * When the text contains the marker [' only the part between the first and second single
     * quotes is kept: ['Good day'] splits into [, Good day and ], giving Good day. Otherwise the
     * whole text is used. Both branches unescape and replace one word, but in opposite order.
     */
    private String coorectionOfString(String data) {
        String correctText="";

        if(data.contains("['")) {
            String[] parts=data.split("'");
            correctText=unescapeJava(parts[1].replaceAll("Ganesha","Astrologer"));
        }
        else {
            correctText=unescapeJava(data).replaceAll("Ganesha","Astrologer");
        }

        return correctText;
    }

    /**
     * Turns each backslash-u followed by four hex digits into that character and copies the rest
     * unchanged. For a, then backslash-u 0041, then b, the loop keeps a, turns token 0041 into A,
     * cuts the consumed part off escaped and finally appends b, giving aAb.
     */
    public static String unescapeJava(String escaped) {
        if(escaped.indexOf("\\u")==-1)
            return escaped;

        String processed="";

        int position=escaped.indexOf("\\u");
        while(position!=-1) {
            if(position!=0)
                processed+=escaped.substring(0,position);
            String token=escaped.substring(position+2,position+6);
            escaped=escaped.substring(position+6);
            processed+=(char)Integer.parseInt(token,16);
            position=escaped.indexOf("\\u");
        }
        processed+=escaped;

        return processed;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callHoroscope != null) {
            callHoroscope.cancel();
            callHoroscope = null;
        }
    }

    private void shareTextUrl(String data) {

        // The chooser asks for the receiving app each time, and the clear-when-task-reset flag
        // drops that app's screen from this task when the task is relaunched.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Noddy Cash ");
        share.putExtra(Intent.EXTRA_TEXT,data);
        startActivity(Intent.createChooser(share, "Share Horoscope!"));
    }
}
