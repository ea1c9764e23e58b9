// Stand-in API server: the goods data it answers from, read from stubs/server/goods-data.txt (format in that file's head).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class GoodsData {
    static class Goods {
        int id, vnum;
        String classid, mall, name, pic, price, ctime, tmtip, qurl, qtxt, burl, intro, mgid;
        List<String> dpics = new ArrayList<String>();
    }

    static class Team {
        int id;
        String title, tmtip, stip;
        List<Goods> goods = new ArrayList<Goods>();
    }

    int verCode;
    String verName = "1.0", verNote = "";
    final List<String[]> classes = new ArrayList<String[]>();   // {classid, name}
    final List<String[]> malls = new ArrayList<String[]>();     // {name, logo, word}
    final Map<Integer, Goods> goods = new TreeMap<Integer, Goods>(Collections.<Integer>reverseOrder());
    final Map<Integer, Team> teams = new LinkedHashMap<Integer, Team>();
    final List<Goods> free = new ArrayList<Goods>();
    final List<Goods> hot = new ArrayList<Goods>();

    static GoodsData load(String path) throws IOException {
        GoodsData d = new GoodsData();
        List<String[]> later = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("ver")) {
                d.verCode = Integer.parseInt(f[1]);
                d.verName = f[2];
                d.verNote = f[3];
            } else if (f[0].equals("class")) {
                d.classes.add(new String[]{f[1], f[2]});
            } else if (f[0].equals("mall")) {
                d.malls.add(new String[]{f[1], f[2], f[3]});
            } else if (f[0].equals("goods")) {
                Goods g = new Goods();
                g.id = Integer.parseInt(f[1]);
                g.classid = f[2]; g.mall = f[3]; g.name = f[4]; g.pic = f[5]; g.price = f[6];
                g.vnum = Integer.parseInt(f[7]);
                g.ctime = f[8]; g.tmtip = f[9]; g.qurl = f[10]; g.qtxt = f[11]; g.burl = f[12];
                for (String p : f[13].split(",")) if (!p.isEmpty()) g.dpics.add(p);
                g.intro = f[14];
                g.mgid = f.length > 15 ? f[15] : "";
                d.goods.put(g.id, g);
            } else {
                later.add(f);   // team, free and hot name goods, which may come later in the file
            }
        }
        for (String[] f : later) {
            if (f[0].equals("team")) {
                Team t = new Team();
                t.id = Integer.parseInt(f[1]);
                t.title = f[2]; t.tmtip = f[3]; t.stip = f[4];
                t.goods = d.list(f[5]);
                d.teams.put(t.id, t);
            } else if (f[0].equals("free")) {
                d.free.addAll(d.list(f[1]));
                Collections.sort(d.free, (a, b) -> b.id - a.id);
            } else if (f[0].equals("hot")) {
                d.hot.addAll(d.list(f[1]));
            }
        }
        return d;
    }

    private List<Goods> list(String ids) {
        List<Goods> l = new ArrayList<Goods>();
        for (String id : ids.split(",")) {
            Goods g = id.trim().isEmpty() ? null : goods.get(Integer.valueOf(id.trim()));
            if (g != null) l.add(g);
        }
        return l;
    }

    /** Goods of a class ("0" = all), newest (highest goodsid) first. */
    List<Goods> inClass(String classid) {
        List<Goods> l = new ArrayList<Goods>();
        for (Goods g : goods.values()) if ("0".equals(classid) || g.classid.equals(classid)) l.add(g);
        return l;
    }
}
