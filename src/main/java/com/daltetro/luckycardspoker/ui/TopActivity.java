package com.daltetro.luckycardspoker.ui;

import a.b.h.a.C;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import app.adapter.DayAdapter;
import app.adapter.MonthAdapter;
import app.adapter.TopPlayersAdapter;
import app.data.Prize;
import app.dialog.TabChangeListener;
import app.game.PlayerProfile;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daltetro.luckycardspoker.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** активити с топом */
public class TopActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * loadCurrentTab reads this value to decide which list to fetch.
     */
    public int currentTab = TAB_TOP;
    public LinearLayout progressBar;
    public TabHost tabHost;
    public PlayerProfile userSession;
    public ListView topList;
    public static int TAB_TOP = 0;
    public static int TAB_DAY = 1;
    public static int TAB_MONTH = 2;
    /**
     * Each list is only appended to and never cleared. Its Loaded flag is set only in
     * onPostExecute after a success response. A second load of the same tab, started before that,
     * appends a second copy of the players.
     */
    public ArrayList<Prize> topPlayers=new ArrayList<Prize>();
    public boolean topLoaded=false;
    public ArrayList<Prize> dayPlayers=new ArrayList<Prize>();
    public boolean dayLoaded=false;
    public ArrayList<Prize> monthPlayers=new ArrayList<Prize>();
    public boolean monthLoaded=false;
    public TopPlayersAdapter topAdapter;
    public DayAdapter dayAdapter;
    public MonthAdapter monthAdapter;
    public LinearLayout topPanel;
    public LinearLayout dayPanel;
    public LinearLayout monthPanel;
    public TextView topPlaceView;
    public TextView topName;
    public ImageView topImage;
    public int topPlace;
    public TextView topLevelView;
    public int topLevel;
    public ListView dayList;
    public TextView dayName;
    public ImageView dayImage;
    public TextView dayLevelView;
    public int dayLevel;
    public ImageView dayCupImage;
    public ListView monthList;
    public TextView monthName;
    public ImageView monthImage;
    public TextView monthLevelView;
    public int monthLevel;
    public ImageView monthCupImage;

    // метод, вызываемый при создании активити
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top); // привязываем разметку
        userSession=new PlayerProfile(this); // создаем объект текущей сессии
        userSession.load(); // загружаем данные аккаунта игрока

        // находим и сохраняем ссылки на элементы разметки и устанавливаем обработку клика
        progressBar= findViewById(R.id.linearLayoutProgressBar);
        progressBar.setOnClickListener(this);

        //находим и сохраняем ссылку на компонент с табами и устанавливаем обработку смены таба
        tabHost =findViewById(R.id.tabHost);
        tabHost.setup();
        // The tab tags come from localized strings. The tabs are added in the order top, day,
        // month, matching TAB_TOP, TAB_DAY and TAB_MONTH (0, 1, 2).
        TabHost.TabSpec tabSpec=tabHost.newTabSpec(getString(R.string.top)); // создаем таб с тэгом "топ"
        tabSpec.setContent(R.id.tabTop); // ссылка на элемент с разметкой таба
        LayoutInflater layoutInflater= LayoutInflater.from(this);
        // The view is inflated without a parent; setIndicator attaches it to the tab widget.
        View tab_left_view = layoutInflater.inflate(R.layout.tab_left, null);
        tabSpec.setIndicator(tab_left_view);
        TextView tab_left_text = tab_left_view.findViewById(R.id.textViewLabel);
        tab_left_text.setText(getString(R.string.top));
        tabHost.addTab(tabSpec);
        tabSpec=tabHost.newTabSpec(getString(R.string.day));
        tabSpec.setContent(R.id.tabDay);  // ссылка на элемент с разметкой таба
        View tab_center_view = layoutInflater.inflate(R.layout.tab_center, null);
        tabSpec.setIndicator(tab_center_view);
        TextView tab_center_text = tab_center_view.findViewById(R.id.textViewLabel);
        tab_center_text.setText(getString(R.string.day));
        tabHost.addTab(tabSpec);
        tabSpec=tabHost.newTabSpec(getString(R.string.month));
        tabSpec.setContent(R.id.tabMonth);  // ссылка на элемент с разметкой таба
        View tab_right_view = layoutInflater.inflate(R.layout.tab_right, null);
        tabSpec.setIndicator(tab_right_view);
        TextView tab_right_text = tab_right_view.findViewById(R.id.textViewLabel);
        tab_right_text.setText(getString(R.string.month));
        tabHost.addTab(tabSpec);
        tabHost.setOnTabChangedListener(new TabChangeListener(this)); // устанавливаем обработку смены таба
        // находим и сохраняем ссылку на топ, его панель, а также ссылки на компоненты на панели - место игрока, аватар, имя, уровень
        View tabTop=findViewById(R.id.includeTop);
        topList= tabTop.findViewById(R.id.listView);
        topPanel= tabTop.findViewById(R.id.linearLayoutTop);
        topPlaceView= tabTop.findViewById(R.id.textViewPlaceTop);
        topImage= tabTop.findViewById(R.id.imageViewTop);
        topName= tabTop.findViewById(R.id.textViewNameTop);
        topLevelView= tabTop.findViewById(R.id.textViewLevelTop);
        // находим и сохраняем ссылку на топ дня, его панель, а также ссылки на компоненты на панели - кубок(победитель дня), аватар, имя, уровень
        View tabDay=findViewById(R.id.includeDay);
        dayList= tabDay.findViewById(R.id.listView);
        dayPanel= tabDay.findViewById(R.id.linearLayoutDay);
        dayCupImage= tabDay.findViewById(R.id.imageViewCupDay);
        dayImage= tabDay.findViewById(R.id.imageViewDay);
        dayName= tabDay.findViewById(R.id.textViewNameDay);
        dayLevelView= tabDay.findViewById(R.id.textViewLevelDay);
        // находим и сохраняем ссылку на топ месяца, его панель, а также ссылки на компоненты на панели - кубок(победитель месяца), аватар, имя, уровень
        View tabMonth=findViewById(R.id.includeMonth);
        monthList= tabMonth.findViewById(R.id.listView);
        monthPanel= tabMonth.findViewById(R.id.linearLayoutMonth);
        monthCupImage= tabMonth.findViewById(R.id.imageViewCupMonth);
        monthImage= tabMonth.findViewById(R.id.imageViewMonth);
        monthName= tabMonth.findViewById(R.id.textViewNameMonth);
        monthLevelView= tabMonth.findViewById(R.id.textViewLevelMonth);
        // создаем адаптер списка для каждого таба
        topAdapter=new TopPlayersAdapter(this, topPlayers);
        dayAdapter=new DayAdapter(this, dayPlayers);
        monthAdapter=new MonthAdapter(this, monthPlayers);
        // устанавливаем адаптер на соответствующий listView
        topList.setAdapter(topAdapter);
        dayList.setAdapter(dayAdapter);
        monthList.setAdapter(monthAdapter);
        // The top tab is loaded here directly because currentTab starts at TAB_TOP and topLoaded
        // is still false.
        LoadTopTask loadTopTask= new LoadTopTask();
        // On THREAD_POOL_EXECUTOR, tasks for different tabs can run at the same time. The first
        // one to finish hides the progress bar, even if another is still running.
        loadTopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // запускаем загрузку топа из сети
    }

    // подгружаем данные уже после отрисовки активити
    public class LoadTopTask extends AsyncTask<String, Void, String> {
        /**
         * The value stays -1 if the request or parsing throws before "success" is read.
         * onPostExecute treats -1 as "no connection", 1 as success, and any other value as a
         * server message to show.
         */
        public int resultCode= -1; // код результата
        public String message;
        public ArrayList<Prize> pendingPlayers= new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        // тут происходит выполнение фоновой операции в отдельном потоке
        @Override
        public String doInBackground(String... params) {
            try {
                String url="https://games.example/luckycardspoker/android/ver1/loadTop.php"; // устаналиваем путь к php файлу
                String query=""; // строка запроса
                try {
                    // The token is URL-encoded because it is sent as a form value.
                    query = "accessToken=" + URLEncoder.encode(userSession.accessToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The response must hold "success" and "message". On success it also holds the
                // per-tab fields and the "players" array read below.
                JSONObject resultJSON= C.post(url,query);
                resultCode= resultJSON.getInt("success");  // получаем код статуса выполнения запроса
                message= resultJSON.getString("message"); // получаем сообщение от сервера
                if(resultCode == 1) {
                    topPlace=resultJSON.getInt("place");
                    // This level also decides below whether the place is shown or "-".
                    topLevel=resultJSON.getInt("level");
                    JSONArray players = resultJSON.getJSONArray("players");
                    for(int i = 0; i < players.length(); i++) {
                        JSONObject player_i = players.getJSONObject(i);
                        String namePlayer_i = player_i.getString("namePlayer");
                        int iconPlayer_i = player_i.getInt("iconPlayer");
                        String urlImage_i = player_i.getString("urlImage");
                        int levelPlayer_i = player_i.getInt("levelPlayer");
                        pendingPlayers.add(new Prize(namePlayer_i,iconPlayer_i,urlImage_i,levelPlayer_i));
                        // The viewer's 1-based list position replaces the "place" value from the
                        // server. For example, a viewer at index 4 gets place 5. If no entry is
                        // marked, the server value stays.
                        if (player_i.getBoolean("isViewer")) {
                            topPlace = i+1;
                        }
                    }
                }
            } catch (IOException  | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        // после фоновой операции отображаем результат
        @Override
        public void onPostExecute(String result) {
            // This runs before the branches, so the overlay is hidden for every outcome, including
            // errors.
            hideProgressBar();
            if(resultCode == -1) {
                C.showError(getApplicationContext(),getString(R.string.no_connection_to_server)); // если произошла ошибка (например, нет соединения с сервером), выводим сообщение
            } else if(resultCode == 1) {
                // The flag is set even when the players array is empty, so an empty top is not
                // fetched again.
                topLoaded=true;
                // A level of zero or less shows "-" instead of a place. This holds even when a
                // place was received or derived from the list.
                if (topLevel>0) {
                    topPlaceView.setText(String.valueOf(topPlace)); // устанавливаем текущую позицию игрока в топе
                } else {
                    topPlaceView.setText("-");
                }
                // "".equals(...) does not throw on a null avatarUrl. A null URL goes to the else
                // branch.
                if ("".equals(userSession.avatarUrl)) { // если у игрока не определена индивидуальная картинка
                    // The icon index playerIcon is looked up in the adapter's avatars array. The
                    // default -1 is returned when that index has no resource.
                    C.glide(getApplicationContext())
                            .load(topAdapter.avatars.getResourceId(userSession.playerIcon,-1))
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(12))) // скругляем углы картинки
                            .error(R.drawable.ic_error) // если при подгрузке данных произошла ошибка, то отображаем иконку ошибки
                            .into(topImage); // находим элемент, в которой следует расположить картинку
                } else {
                    // This uses the same v(12) as the icon branch, combined in one transform, so
                    // both kinds of avatar get the same corners.
                    C.glide(getApplicationContext())
                            .load(userSession.avatarUrl)
                            .transform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners(12)))
                            .error(R.drawable.ic_error) // если при подгрузке данных произошла ошибка, то отображаем иконку ошибки
                            .into(topImage); // находим элемент, в которой следует расположить картинку
                }
                topName.setText(userSession.playerName); // отображаем текущее имя игрока
                topLevelView.setText(String.valueOf(topLevel)); // отображаем текущий уровень игрока
                topPanel.setVisibility(View.VISIBLE); // показываем панель с топом
                topPlayers.addAll(pendingPlayers);
                topAdapter.notifyDataSetChanged(); // обновляем список игроков
            } else {
                C.showError(getApplicationContext(),message); // иначе выводим сообщение
            }
        }
    }

    // подгружаем данные уже после отрисовки активити
    public class LoadDayTask extends AsyncTask<String, Void, String> {
        public int resultCode= -1; // код результата
        public String message;
        public ArrayList<Prize> pendingPlayers= new ArrayList<>();
        public boolean viewerFirst=false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        // тут происходит выполнение фоновой операции в отдельном потоке
        @Override
        public String doInBackground(String... params) {
            try {
                String url="https://games.example/luckycardspoker/android/ver1/loadDay.php"; // устаналиваем путь к php файлу
                String query=""; // строка запроса
                try {
                    query = "accessToken=" + URLEncoder.encode(userSession.accessToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONObject resultJSON= C.post(url,query);
                resultCode= resultJSON.getInt("success");  // получаем код статуса выполнения запроса
                message= resultJSON.getString("message"); // получаем сообщение от сервера
                if(resultCode == 1) {
                    // The level for the day panel comes from "levelDay", not from the player
                    // entries.
                    dayLevel=resultJSON.getInt("levelDay");
                    JSONArray players = resultJSON.getJSONArray("players");
                    for(int i = 0; i < players.length(); i++) {
                        JSONObject player_i = players.getJSONObject(i);
                        String namePlayer_i = player_i.getString("namePlayer");
                        int iconPlayer_i = player_i.getInt("iconPlayer");
                        String urlImage_i = player_i.getString("urlImage");
                        int levelPlayer_i = player_i.getInt("levelPlayer");
                        pendingPlayers.add(new Prize(namePlayer_i,iconPlayer_i,urlImage_i,levelPlayer_i));
                        // The & does not short-circuit, so getBoolean("isViewer") runs for every
                        // entry, not just the first. An entry without that key throws
                        // JSONException and ends the loop. Only index 0 can set the flag, so the
                        // cup shows only when the viewer is first in the list.
                        viewerFirst |= (i==0) & player_i.getBoolean("isViewer");
                    }
                }
            } catch (IOException  | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        // после фоновой операции отображаем результат
        @Override
        public void onPostExecute(String result) {
            hideProgressBar();
            if(resultCode == -1) {
                C.showError(getApplicationContext(),getString(R.string.no_connection_to_server)); // если произошла ошибка (например, нет соединения с сервером), выводим сообщение
            } else if(resultCode == 1) {
                dayLoaded=true;
                if ("".equals(userSession.avatarUrl)) {
                    // The day tab also takes its icon from topAdapter.avatars. topAdapter must
                    // exist before this task finishes; it is created in onCreate.
                    C.glide(getApplicationContext())
                            .load(topAdapter.avatars.getResourceId(userSession.playerIcon,-1))
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(12))) // скругляем углы картинки
                            .error(R.drawable.ic_error) // если при подгрузке данных произошла ошибка, то отображаем иконку ошибки
                            .into(dayImage); // находим элемент, в которой следует расположить картинку
                } else {
                    C.glide(getApplicationContext())
                            .load(userSession.avatarUrl)
                            .transform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners(12)))
                            .error(R.drawable.ic_error) // если при подгрузке данных произошла ошибка, то отображаем иконку ошибки
                            .into(dayImage); // находим элемент, в которой следует расположить картинку
                }
                // GONE is set explicitly as well, so a cup shown earlier is hidden when the viewer
                // is not first.
                if (viewerFirst) {
                    dayCupImage.setVisibility(View.VISIBLE);
                } else {
                    dayCupImage.setVisibility(View.GONE);
                }
                dayName.setText(userSession.playerName); // отображаем текущее имя игрока
                dayLevelView.setText(String.valueOf(dayLevel));
                dayPanel.setVisibility(View.VISIBLE); // показываем панель с топом
                dayPlayers.addAll(pendingPlayers);
                dayAdapter.notifyDataSetChanged(); // обновляем список игроков
            } else {
                C.showError(getApplicationContext(),message); // иначе выводим сообщение
            }
        }
    }

    // подгружаем данные уже после отрисовки активити
    public class LoadMonthTask extends AsyncTask<String, Void, String> {
        public int resultCode= -1; // код результата
        public String message;
        public ArrayList<Prize> pendingPlayers= new ArrayList<>();
        public boolean viewerFirst=false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        // тут происходит выполнение фоновой операции в отдельном потоке
        @Override
        public String doInBackground(String... params) {
            try {
                String url="https://games.example/luckycardspoker/android/ver1/loadMonth.php"; // устаналиваем путь к php файлу
                String query=""; // строка запроса
                try {
                    query = "accessToken=" + URLEncoder.encode(userSession.accessToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONObject resultJSON= C.post(url,query);
                resultCode= resultJSON.getInt("success");  // получаем код статуса выполнения запроса
                message= resultJSON.getString("message"); // получаем сообщение от сервера
                if(resultCode == 1) {
                    // The level for the month panel comes from "levelMonth", not from the player
                    // entries.
                    monthLevel=resultJSON.getInt("levelMonth");
                    JSONArray players = resultJSON.getJSONArray("players");
                    for(int i = 0; i < players.length(); i++) {
                        JSONObject player_i = players.getJSONObject(i);
                        String namePlayer_i = player_i.getString("namePlayer");
                        int iconPlayer_i = player_i.getInt("iconPlayer");
                        String urlImage_i = player_i.getString("urlImage");
                        int levelPlayer_i = player_i.getInt("levelPlayer");
                        pendingPlayers.add(new Prize(namePlayer_i,iconPlayer_i,urlImage_i,levelPlayer_i));
                        // This follows the same rule as the day task: only index 0 can set the
                        // flag, and every entry must have "isViewer".
                        viewerFirst |= (i==0) & player_i.getBoolean("isViewer");
                    }
                }
            } catch (IOException  | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        // после фоновой операции отображаем результат
        @Override
        public void onPostExecute(String result) {
            hideProgressBar();
            if(resultCode == -1) {
                C.showError(getApplicationContext(),getString(R.string.no_connection_to_server)); // если произошла ошибка (например, нет соединения с сервером), выводим сообщение
            } else if(resultCode == 1) {
                monthLoaded=true;
                if ("".equals(userSession.avatarUrl)) { // если у игрока не определена индивидуальная картинка
                    // The month tab reuses topAdapter.avatars for the icon, just like the day tab.
                    C.glide(getApplicationContext())
                            .load(topAdapter.avatars.getResourceId(userSession.playerIcon,-1))
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(12))) // скругляем углы картинки
                            .error(R.drawable.ic_error) // если при подгрузке данных произошла ошибка, то отображаем иконку ошибки
                            .into(monthImage); // находим элемент, в которой следует расположить картинку
                } else {
                    C.glide(getApplicationContext())
                            .load(userSession.avatarUrl)
                            .transform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners(12)))
                            .error(R.drawable.ic_error) // если при подгрузке данных произошла ошибка, то отображаем иконку ошибки
                            .into(monthImage); // находим элемент, в которой следует расположить картинку
                }
                if (viewerFirst) {
                    monthCupImage.setVisibility(View.VISIBLE);
                } else {
                    monthCupImage.setVisibility(View.GONE);
                }
                monthName.setText(userSession.playerName); // отображаем текущее имя игрока
                monthLevelView.setText(String.valueOf(monthLevel));
                monthPanel.setVisibility(View.VISIBLE); // показываем панель с топом
                monthPlayers.addAll(pendingPlayers);
                monthAdapter.notifyDataSetChanged(); // обновляем список игроков
            } else {
                C.showError(getApplicationContext(),message); // иначе выводим сообщение
            }
        }
    }

    // обработка нажатий
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener makes the overlay clickable. Touches on it are consumed instead of
            // reaching the views underneath while loading.
            case (R.id.linearLayoutProgressBar): // нажатие на слой с progress bar ничего не делает
                break;
        }
    }

    // отображние progress bar
    public void showProgressBar() {
        // This check makes repeated calls from several tasks harmless.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    // скрытие progress bar
    public void hideProgressBar() {
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    // загружаем данные текущего таба, если они еще не загружены
    public static void loadCurrentTab(TopActivity activity) {
        // Any other value of currentTab starts nothing.
        if (activity.currentTab==TAB_TOP) {
            if (!activity.topLoaded) {
                // A new task is built on every call because an AsyncTask instance can be executed
                // only once.
                LoadTopTask loadTopTask = activity.new LoadTopTask();
                loadTopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // запускаем загрузку топа
            }
        } else if (activity.currentTab==TAB_DAY) {
            if (!activity.dayLoaded) {
                LoadDayTask loadDayTask = activity.new LoadDayTask();
                loadDayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // запускаем загрузку топа дня
            }
        } else if (activity.currentTab==TAB_MONTH) {
            if (!activity.monthLoaded) {
                LoadMonthTask loadMonthTask = activity.new LoadMonthTask();
                loadMonthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // запускаем загрузку топа месяца
            }
        }
    }
}
