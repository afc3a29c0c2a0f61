package pelnetra.ehappyenjoy.module.baseMod;

import pelnetra.ehappyenjoy.module.city.Model.CityModel;

/**
 * 地区字典(省、市、区县): the row WelComeAT fills for TB_ListCity, the same fields as CityModel.
 */
public class ListCityMod extends CityModel {
}
