-- 城市数据库 assets/yiyi 的源文件，由 unnamed.CityRepository 读取。
-- area 表里区县的 pid 是城市 id，商圈的 pid 是区县 id；id 取行政区划代码，商圈在区县代码后加两位。
CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT, short_pinyin TEXT, letter TEXT, hot INTEGER, sort INTEGER);
CREATE TABLE area (id INTEGER PRIMARY KEY, pid INTEGER, name TEXT, pinyin TEXT, short_pinyin TEXT, sort INTEGER);

-- hot > 0 为热门城市，按 hot 升序排列；letter 须在 SelectCityActivity 的字母表内
INSERT INTO city VALUES (110100, '北京', 'beijing', 'bj', 'B', 1, 1);
INSERT INTO city VALUES (310100, '上海', 'shanghai', 'sh', 'S', 2, 2);
INSERT INTO city VALUES (440100, '广州', 'guangzhou', 'gz', 'G', 3, 3);
INSERT INTO city VALUES (440300, '深圳', 'shenzhen', 'sz', 'S', 4, 4);
INSERT INTO city VALUES (330100, '杭州', 'hangzhou', 'hz', 'H', 5, 5);
INSERT INTO city VALUES (510100, '成都', 'chengdu', 'cd', 'C', 0, 6);
INSERT INTO city VALUES (320100, '南京', 'nanjing', 'nj', 'N', 0, 7);
INSERT INTO city VALUES (420100, '武汉', 'wuhan', 'wh', 'W', 0, 8);
INSERT INTO city VALUES (120100, '天津', 'tianjin', 'tj', 'T', 0, 9);
INSERT INTO city VALUES (610100, '西安', 'xian', 'xa', 'X', 0, 10);

-- 区县
INSERT INTO area VALUES (110101, 110100, '东城区', 'dongchengqu', 'dcq', 1);
INSERT INTO area VALUES (110102, 110100, '西城区', 'xichengqu', 'xcq', 2);
INSERT INTO area VALUES (110105, 110100, '朝阳区', 'chaoyangqu', 'cyq', 3);
INSERT INTO area VALUES (110108, 110100, '海淀区', 'haidianqu', 'hdq', 4);
INSERT INTO area VALUES (310101, 310100, '黄浦区', 'huangpuqu', 'hpq', 1);
INSERT INTO area VALUES (310104, 310100, '徐汇区', 'xuhuiqu', 'xhq', 2);
INSERT INTO area VALUES (310115, 310100, '浦东新区', 'pudongxinqu', 'pdxq', 3);
INSERT INTO area VALUES (440104, 440100, '越秀区', 'yuexiuqu', 'yxq', 1);
INSERT INTO area VALUES (440106, 440100, '天河区', 'tianhequ', 'thq', 2);
INSERT INTO area VALUES (440304, 440300, '福田区', 'futianqu', 'ftq', 1);
INSERT INTO area VALUES (440305, 440300, '南山区', 'nanshanqu', 'nsq', 2);
INSERT INTO area VALUES (330102, 330100, '上城区', 'shangchengqu', 'scq', 1);
INSERT INTO area VALUES (330106, 330100, '西湖区', 'xihuqu', 'xhq', 2);

-- 商圈
INSERT INTO area VALUES (11010101, 110101, '王府井', 'wangfujing', 'wfj', 1);
INSERT INTO area VALUES (11010102, 110101, '东直门', 'dongzhimen', 'dzm', 2);
INSERT INTO area VALUES (11010201, 110102, '西单', 'xidan', 'xd', 1);
INSERT INTO area VALUES (11010202, 110102, '金融街', 'jinrongjie', 'jrj', 2);
INSERT INTO area VALUES (11010501, 110105, '国贸', 'guomao', 'gm', 1);
INSERT INTO area VALUES (11010502, 110105, '三里屯', 'sanlitun', 'slt', 2);
INSERT INTO area VALUES (11010503, 110105, '望京', 'wangjing', 'wj', 3);
INSERT INTO area VALUES (11010801, 110108, '中关村', 'zhongguancun', 'zgc', 1);
INSERT INTO area VALUES (11010802, 110108, '五道口', 'wudaokou', 'wdk', 2);
INSERT INTO area VALUES (31010101, 310101, '外滩', 'waitan', 'wt', 1);
INSERT INTO area VALUES (31010102, 310101, '南京东路', 'nanjingdonglu', 'njdl', 2);
INSERT INTO area VALUES (31010401, 310104, '徐家汇', 'xujiahui', 'xjh', 1);
INSERT INTO area VALUES (31011501, 310115, '陆家嘴', 'lujiazui', 'ljz', 1);
INSERT INTO area VALUES (31011502, 310115, '张江', 'zhangjiang', 'zj', 2);
INSERT INTO area VALUES (44010401, 440104, '北京路', 'beijinglu', 'bjl', 1);
INSERT INTO area VALUES (44010601, 440106, '天河城', 'tianhecheng', 'thc', 1);
INSERT INTO area VALUES (44010602, 440106, '珠江新城', 'zhujiangxincheng', 'zjxc', 2);
INSERT INTO area VALUES (44030401, 440304, '华强北', 'huaqiangbei', 'hqb', 1);
INSERT INTO area VALUES (44030402, 440304, '车公庙', 'chegongmiao', 'cgm', 2);
INSERT INTO area VALUES (44030501, 440305, '科技园', 'kejiyuan', 'kjy', 1);
INSERT INTO area VALUES (44030502, 440305, '蛇口', 'shekou', 'sk', 2);
INSERT INTO area VALUES (33010201, 330102, '湖滨', 'hubin', 'hb', 1);
INSERT INTO area VALUES (33010601, 330106, '文三路', 'wensanlu', 'wsl', 1);
INSERT INTO area VALUES (33010602, 330106, '黄龙', 'huanglong', 'hl', 2);
