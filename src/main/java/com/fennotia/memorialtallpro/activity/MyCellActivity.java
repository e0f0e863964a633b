/*
 * Lets the user pick a house number through five cascading spinners: city, cell, floor, unit and
 * number. A successful response at one level fills the next spinner, and a selection change in a
 * spinner requests or builds the level below it. The chain ends in numberId, which the next button
 * passes to IdentityActivity. Three responses arrive through onSuccess and are told apart by URL
 * suffix, while the floor and number lists are built locally from subLists already loaded. When a
 * level turns out empty, a null is passed down the chain, so every lower spinner is cleared and
 * numberId becomes null.
 */
package com.fennotia.memorialtallpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.iter.HttpCallBackInter;
import com.fennotia.memorialtallpro.model.BBKRegisterCity;
import com.fennotia.memorialtallpro.model.BBKRegisterCom;
import com.fennotia.memorialtallpro.model.BBKRegisterSqTotal;
import com.fennotia.memorialtallpro.model.BBKRegisterTotal;
import com.fennotia.memorialtallpro.model.BBKRegisterUnitTotal;
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity;
import com.fennotia.memorialtallpro.util.OkHttpUtil;
import com.fennotia.memorialtallpro.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>开门
 */
public class MyCellActivity extends SwipeBackActivity implements HttpCallBackInter {
    private Spinner spinnerOne;
    private Spinner spinnerTwo;
    private Spinner spinnerThree;
    private Spinner spinnerFour;
    private Spinner spinnerFive;
    /**
     * Last handled selection for each spinner. Starting at 2 means a first selection callback at
     * position 0 or 1 differs from it and triggers loading the next level.
     */
    private int positionOne = 2;
    private int positionTwo = 2;
    private int positionThree = 2;
    private int positionFour = 2;
    private int positionFive = 2;
    /**
     * Cities from the last city response, in the same order as spinnerOne's positions, so a
     * position maps back to a cityId.
     */
    private List<BBKRegisterCity> cityList;
    /**
     * Cells for the current city; each entry's subList feeds the floor spinner and supplies the
     * buildingId.
     */
    private List<BBKRegisterCom> cellList;
    /**
     * Units for the current floor; each entry's subList feeds the number spinner and supplies the
     * numberId.
     */
    private List<BBKRegisterUnitTotal.Data> unitList;
    /**
     * Each adapter is created once, on the first non-empty load of its level, together with its
     * selection listener; later loads refill it in place.
     */
    private ArrayAdapter<String> adapter1 = null;
    private ArrayAdapter<String> adapter2 = null;
    private ArrayAdapter<String> adapter3 = null;
    private ArrayAdapter<String> adapter4 = null;
    private ArrayAdapter<String> adapter5 = null;
    /**
     * Chosen house number id. It is null whenever any level above it is empty, and that blocks the
     * next button.
     */
    private String numberId;

    /**
     * Dispatches on the request suffix: the city list fills spinnerOne, the building list fills
     * spinnerTwo and the house list fills spinnerFour. Each branch keeps the parsed list so that
     * spinner positions can be mapped back to ids later.
     */
    @Override
    public void onSuccess(@NotNull String response, @NotNull String requestUrlSuffix) {
        if (requestUrlSuffix.equals("/culture_api/params/findAllCity.htm")) {
            BBKRegisterTotal bbkRegisterTotal = ZDevBeanUtils.INSTANCE.json2Bean(response, BBKRegisterTotal.class);
            cityList = bbkRegisterTotal.data;
            List<String> dataList = new ArrayList<>();
            for (BBKRegisterCity bbkRegisterCity : bbkRegisterTotal.data) {
                dataList.add(bbkRegisterCity.cityName);
            }
            // On the first city load nothing is requested here: the spinner's own first selection
            // callback, at position 0, differs from the starting value and calls initCell.
            if (adapter1 == null) {
                adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataList);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerOne.setAdapter(adapter1);
                spinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The guard skips callbacks that repeat the position already handled, so
                        // the cell list is not requested again for the same city.
                        if (positionOne != position) {
                            positionOne = position;
                            initCell(cityList.get(position).cityId);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // On a reload the contents are replaced and the position reset to 0. The next
                // level is then loaded directly for the first city instead of waiting for the
                // listener.
                adapter1.clear();
                adapter1.addAll(dataList);
                adapter1.notifyDataSetChanged();
                positionOne = 0;
                // An empty city list passes null, which clears every lower spinner and numberId.
                if (cityList.size() == 0) {
                    initCell(null);
                } else {
                    initCell(cityList.get(positionOne).cityId);
                }
            }
        }
        // Cell list for the chosen city; each cell carries its floors in subList.
        if (requestUrlSuffix.equals("/culture_api/params/findBuildingListByCity.htm")) {
            BBKRegisterSqTotal bbkRegisterSqTotal = ZDevBeanUtils.INSTANCE.json2Bean(response, BBKRegisterSqTotal.class);
            cellList = bbkRegisterSqTotal.data;
            List<String> dataList = new ArrayList<>();
            for (BBKRegisterCom bbkRegisterCom : bbkRegisterSqTotal.data) {
                dataList.add(bbkRegisterCom.cellName);
            }
            if (adapter2 == null) {
                adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataList);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTwo.setAdapter(adapter2);
                spinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (positionTwo != position) {
                            positionTwo = position;
                            // Floor names are the buildingName of each subList entry of the chosen
                            // cell, kept in order, so floor position i maps to subList index i.
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < MyCellActivity.this.cellList.get(position).subList.size(); i++) {
                                list.add(MyCellActivity.this.cellList.get(position).subList.get(i).buildingName);
                            }
                            initFloor(list);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // The spinner is moved to the first entry before the refill, so it shows the entry
                // the lower levels are built from.
                spinnerTwo.setSelection(0);
                adapter2.clear();
                adapter2.addAll(dataList);
                adapter2.notifyDataSetChanged();
                positionTwo = 0;
                if (cellList.size() == 0) {
                    initFloor(null);
                } else {
                    // Rebuilds the floors from the first cell after a reload, to match positionTwo
                    // being reset to 0.
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < MyCellActivity.this.cellList.get(positionTwo).subList.size(); i++) {
                        list.add(MyCellActivity.this.cellList.get(positionTwo).subList.get(i).buildingName);
                    }
                    initFloor(list);
                }
            }
        }
        if (requestUrlSuffix.equals("/culture_api/params/findHouseListByCity.htm")) {
            BBKRegisterUnitTotal bbkRegisterUnitTotal = ZDevBeanUtils.INSTANCE.json2Bean(response, BBKRegisterUnitTotal.class);
            unitList = bbkRegisterUnitTotal.data;
            List<String> dataList = new ArrayList<>();
            for (BBKRegisterUnitTotal.Data value : unitList) {
                dataList.add(value.unitName);
            }
            // The unit list here is for the floor's buildingId. As at the other levels, the first
            // load relies on the spinner's selection callback to call initDoorCard.
            if (adapter4 == null) {
                adapter4 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataList);
                adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerFour.setAdapter(adapter4);
                spinnerFour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (positionFour != position) {
                            positionFour = position;
                            // Passes the whole unit entry so initDoorCard can list its numbers
                            // from subList.
                            initDoorCard(unitList.get(positionFour));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                spinnerFour.setSelection(0);
                adapter4.clear();
                adapter4.addAll(dataList);
                adapter4.notifyDataSetChanged();
                positionFour = 0;
                // An empty unit list clears the number spinner and numberId.
                if (unitList.size() == 0) {
                    initDoorCard(null);
                } else {
                    initDoorCard(unitList.get(positionFour));
                }
            }
        }
    }

    /**
     * Request failures and bad JSON are ignored, and every spinner keeps its previous contents.
     */
    @Override
    public void onError(@Nullable Response<String> safeRes) {

    }

    @Override
    public void onJsonError(@NotNull String errorJson, @NotNull String requestUrlSuffix) {

    }

    /**
     * The spinners must be looked up before initData, because the city response handler writes to
     * spinnerOne.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cell);
        spinnerOne = findViewById(R.id.spin_one);
        spinnerTwo = findViewById(R.id.spin_two);
        spinnerThree = findViewById(R.id.spin_three);
        spinnerFour = findViewById(R.id.spin_four);
        spinnerFive = findViewById(R.id.spin_five);
        initView();
        initData();
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("芝麻开门");
        TextView nextbn = findViewById(R.id.nextbn);
        nextbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // numberId is set only once a unit with at least one number has been chosen, so
                // this check keeps IdentityActivity from opening without a house.
                if (numberId == null) {
                    Toast.makeText(MyCellActivity.this, "请选择门牌号", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MyCellActivity.this, IdentityActivity.class);
                    intent.putExtra("numberId", numberId);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        initCity();
    }

    //加载城市
    private void initCity() {
        // Starts the chain; the reply arrives in onSuccess under the findAllCity.htm suffix.
        HashMap<String, String> addressMap = new HashMap<>();
        addressMap.put("accessId", "10000001");
        OkHttpUtil.INSTANCE.onRequestData(MyCellActivity.this, "/culture_api/params/findAllCity.htm", null,
                addressMap, MyCellActivity.this);
    }

    //城市的改变 小区的改变
    private void initCell(String cityId) {
        // A real cityId requests that city's cells. Null clears the cell spinner and passes null
        // down to floors, units and numbers.
        if (cityId != null) {
            HashMap<String, String> addressMap = new HashMap<>();
            addressMap.put("accessId", "10000001");
            addressMap.put("cityId", cityId);
            OkHttpUtil.INSTANCE.onRequestData(MyCellActivity.this, "/culture_api/params/findBuildingListByCity.htm", null,
                    addressMap, MyCellActivity.this);
        } else {
            // adapter2 can still be null here if no cell list has loaded yet.
            if (adapter2 != null) {
                adapter2.clear();
                adapter2.notifyDataSetChanged();
            }
            positionTwo = 0;
            initFloor(null);
        }
    }

    //楼层的改变  单元的改变
    private void initBuilding(String buildingId) {
        // A buildingId requests the units of that floor. Null clears the unit spinner and, through
        // initDoorCard(null), numberId.
        if (buildingId != null) {
            HashMap<String, String> addressMap = new HashMap<>();
            addressMap.put("accessId", "10000001");
            addressMap.put("buildingId", buildingId);
            OkHttpUtil.INSTANCE.onRequestData(MyCellActivity.this, "/culture_api/params/findHouseListByCity.htm", null,
                    addressMap, MyCellActivity.this);
        } else {
            // positionFour is reset only with an adapter in place: before the first unit list it
            // keeps its starting value, so that list's first selection callback still runs.
            if (adapter4 != null) {
                adapter4.clear();
                adapter4.notifyDataSetChanged();
                positionFour = 0;
            }
            initDoorCard(null);
        }
    }

    //门牌号的改变
    private void initDoorCard(BBKRegisterUnitTotal.Data data) {
        // Null data and a unit with no numbers are handled the same way: the number spinner is
        // emptied and numberId is cleared.
        if (data == null) {
            if (adapter5 != null) {
                adapter5.clear();
            }
            numberId = null;
        } else {
            if (data.subList.size() == 0) {
                if (adapter5 != null) {
                    adapter5.clear();
                }
                numberId = null;
            } else {
                List<String> dataList = new ArrayList<>();
                for (int i = 0; i < data.subList.size(); i++) {
                    dataList.add(data.subList.get(i).numberName);
                }
                // When the adapter is first created, numberId is left for the spinner's selection
                // callback to set. On a reload it is set straight away from the first number.
                if (adapter5 == null) {
                    adapter5 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataList);
                    adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerFive.setAdapter(adapter5);
                    spinnerFive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (positionFive != position) {
                                positionFive = position;
                                // The id is looked up in unitList by both positions, so positionFour
                                // must still point at the unit whose numbers are shown. For
                                // example, positionFour 1 and positionFive 3 read
                                // unitList[1].subList[3].numberId.
                                numberId = unitList.get(positionFour).subList.get(positionFive).numberId;
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    spinnerFive.setSelection(0);
                    adapter5.clear();
                    adapter5.addAll(dataList);
                    adapter5.notifyDataSetChanged();
                    positionFive = 0;
                    numberId = unitList.get(positionFour).subList.get(positionFive).numberId;
                }
            }

        }
    }

    //楼层的改变
    private void initFloor(List<String> dataList) {
        // Null and empty lists both clear the floor spinner and pass null through initBuilding
        // down to numberId.
        if (dataList == null) {
            if (adapter3 != null) {
                adapter3.clear();
            }
            initBuilding(null);
        } else {
            if (dataList.size() == 0) {
                if (adapter3 != null) {
                    adapter3.clear();
                }
                initBuilding(null);
            } else {
                if (adapter3 == null) {
                    adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataList);
                    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerThree.setAdapter(adapter3);
                    spinnerThree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (positionThree != position) {
                                positionThree = position;
                                // The floor position indexes the subList of the cell at
                                // positionTwo to find the buildingId sent for the unit list.
                                initBuilding(cellList.get(positionTwo).subList.get(positionThree).buildingId);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    spinnerThree.setSelection(0);
                    adapter3.clear();
                    adapter3.addAll(dataList);
                    adapter3.notifyDataSetChanged();
                    // A reload resets to the first floor and requests its units directly.
                    positionThree = 0;
                    initBuilding(cellList.get(positionTwo).subList.get(positionThree).buildingId);
                }
            }
        }
    }

}
