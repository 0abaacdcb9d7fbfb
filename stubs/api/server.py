#!/usr/bin/env python3
# Stand-in for the backend API of this app: the JSON API, the payment, sign-up and balance pages,
# plain pages and placeholder images, all computed from data.json and the request; state in memory.
# Start: python3 stubs/api/server.py [port]   (port also from env API_STUB_PORT; default 8765)
import datetime
import html
import json
import os
import struct
import sys
import threading
import zlib
from decimal import Decimal, ROUND_HALF_EVEN
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get("API_STUB_PORT", "8765"))
BASE = "http://127.0.0.1:%d" % PORT
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
VENUES = {v["id"]: v for v in DATA["venues"]}
PRODUCTS = {p["id"]: p for p in DATA["products"]}
GROUPS = {g["id"]: g for g in DATA["choiceGroups"]}
DIVISIONS = {d["id"]: d for d in DATA["divisions"]}
IMAGE_KEYS = ("image", "header", "photos", "backgroundImage")


def make_png(rgb, size=16):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


PNG = make_png((0xC8, 0xD6, 0xE5))
IMAGES = set()


def collect_images(o):
    if isinstance(o, dict):
        for k, v in o.items():
            if k in IMAGE_KEYS and isinstance(v, (str, list)):
                IMAGES.update([v] if isinstance(v, str) else [x for x in v if isinstance(x, str)])
            collect_images(v)
    elif isinstance(o, list):
        for x in o:
            collect_images(x)


collect_images(DATA)

# In-memory state: baskets by id, paid orders, users by e-mail, loyalty balances by code.
LOCK = threading.Lock()
STATE = {"baskets": {}, "orders": [], "users": {}, "balances": {}, "pay": set(), "payNext": 0,
         "basketSeq": 1000, "orderSeq": 5000, "loyaltySeq": 100000}


def num(x):
    try:
        return int(x)
    except (TypeError, ValueError):
        try:
            return int(float(x))
        except (TypeError, ValueError):
            return None


def img(name):
    return "%s/img/%s.png" % (BASE, name)


def imgs(name):
    return [{"device": "normal", "url": img(name)}] if name else []


def page(kind, key):
    return "%s/page/%s/%s" % (BASE, kind, key)


def money(d):
    return float(d.quantize(Decimal("0.01"), rounding=ROUND_HALF_EVEN))


def venue_of(req):
    v = VENUES.get(num(req.get("siteId", req.get("venueId"))))
    if v and ("estateId" not in req or num(req.get("estateId")) == v["estateId"]):
        return v
    return None


def area_of(v, req):
    return next((a for a in (v["salesAreas"] if v else []) if a["id"] == num(req.get("salesAreaId"))), None)


def menus_of(area):
    """Menu id -> menu data; ids are per sales area so each area's menus stay apart on the device."""
    return {area["id"] * 10 + i + 1: DATA["menus"][code] for i, code in enumerate(area["menus"])} if area else {}


def menu_products(m):
    return [it["product"] for pg in m["pages"] for it in pg["items"] if "product" in it]


def portion_groups(p):
    out = []
    for po in p["portions"]:
        out += [g for g in po.get("choices", []) if g not in out]
    return out


# ---------------------------------------------------------------- JSON API methods

def m_style(req):
    def resolve(o):
        if isinstance(o, dict):
            return {k: imgs(v) if k == "backgroundImage" else resolve(v) for k, v in o.items()}
        return o
    return {"style": resolve(DATA["style"])}


def m_venues(req):
    estate = DATA["estates"].get(str(num(req.get("estateId"))))
    if not estate:
        return {"supportsLoyalty": 0, "venues": []}
    out = []
    for v in DATA["venues"]:
        if v["estateId"] != num(req.get("estateId")):
            continue
        a, p = v["address"], v["promo"]
        address = {k: a[k] for k in ("line1", "line2", "line3", "town", "county", "postcode")}
        address["location"] = {"latitude": a["latitude"], "longitude": a["longitude"]}
        out.append({
            "id": v["id"], "name": v["name"], "about": v["about"], "manager": v["manager"],
            "venueCanOrder": v["venueCanOrder"],
            "contactDetails": {"email": v["email"], "telephone": v["telephone"], "website": page("venue", v["id"])},
            "address": address,
            "displayImages": [{"id": v["id"] * 100 + i + 1, "url": img(n)} for i, n in enumerate(v["photos"])],
            "feedbackURL": page("feedback", v["id"]) if v["feedback"] else "",
            "salesArea": [{"id": s["id"], "name": s["name"]} for s in v["salesAreas"]],
            "specialPromos": {"title": p["title"], "backgroundColor": p["backgroundColor"], "textColor": p["textColor"],
                              "url": page("promotion", v["id"])} if p else
                             {"title": "", "backgroundColor": "", "textColor": "", "url": ""}})
    return {"supportsLoyalty": estate["supportsLoyalty"], "venues": out}


def m_home(req):
    v = venue_of(req)
    if not v:
        return {"header": {"images": []}, "banners": []}
    return {"header": {"images": imgs(v["header"])},
            "banners": [{"id": b["id"], "link": BASE + b["link"] if b["link"].startswith("/") else b["link"],
                         "sortOrder": i + 1, "images": imgs(b["image"])} for i, b in enumerate(v["banners"])]}


def m_menus(req):
    area = area_of(venue_of(req), req)
    if not area:
        return {"menus": [], "courses": []}
    menus = [{"id": mid, "canOrder": m["canOrder"], "name": m["name"], "description": m["description"],
              "sortOrder": i + 1, "image": img(m["image"])} for i, (mid, m) in enumerate(menus_of(area).items())]
    return {"menus": menus,
            "courses": [{"id": c["id"], "sortOrder": i + 1, "displayName": c["name"]} for i, c in enumerate(DATA["courses"])]}


def product_json(p):
    o = {"id": p["id"], "eposName": p["eposName"], "divisionId": p["divisionId"], "defaultCourseId": p["defaultCourseId"],
         "showCourseDialog": p.get("showCourseDialog", 0), "isOutOfStock": p.get("isOutOfStock", 0),
         "displayRecords": p["displayRecords"],
         "portions": [{"id": po["id"], "name": po["name"], "price": po["price"],
                       "choices": [{"choiceId": g, "displayRecordId": GROUPS[g]["displayRecord"]["id"]}
                                   for g in po.get("choices", [])]} for po in p["portions"]]}
    if "minimumCustomerAge" in p:
        o["minimumCustomerAge"] = p["minimumCustomerAge"]
    return o


def m_menupages(req):
    mid = num(req.get("menuId"))
    m = menus_of(area_of(venue_of(req), req)).get(mid)
    if not m:
        return {"aztec": {"divisions": [], "products": [], "choiceGroups": []}, "display": {"displayGroups": []}}
    pids = list(dict.fromkeys(menu_products(m)))
    gids = list(dict.fromkeys(g for pid in pids for g in portion_groups(PRODUCTS[pid])))
    pids += [c for g in gids for c in GROUPS[g]["products"] if c not in pids]
    groups = []
    for gi, pg in enumerate(m["pages"]):
        gid = mid * 10 + gi + 1
        items = []
        for ii, it in enumerate(pg["items"]):
            item = {"itemId": gid * 100 + ii + 1, "sortOrder": ii + 1}
            if "product" in it:
                p = PRODUCTS[it["product"]]
                item.update(itemType="product", product={"productId": p["id"], "defaultPortionId": p["portions"][0]["id"],
                                                         "displayRecordId": p["displayRecords"][0]["id"]})
                item["choices"] = [{"productId": c, "displayOrderId": k + 1,
                                    "displayRecords": {"choiceDisplayRecordId": GROUPS[g]["displayRecord"]["id"],
                                                       "productDisplayRecordId": PRODUCTS[c]["displayRecords"][0]["id"]}}
                                   for g in portion_groups(p) for k, c in enumerate(GROUPS[g]["products"])]
            elif "subHeader" in it:
                item.update(itemType="subHeader", subHeader={"text": it["subHeader"]})
            elif "text" in it:
                item.update(itemType="textField", textField={"text": it["text"]})
            else:
                item.update(itemType="image", image={"imageURL": img(it["image"]), "url": "",
                                                     "dimensions": {"width": 16, "height": 16}})
            items.append(item)
        groups.append({"groupId": gid, "groupName": pg["name"], "sortOrder": gi + 1, "items": items})
    return {"aztec": {
        "divisions": [DIVISIONS[d] for d in dict.fromkeys(PRODUCTS[pid]["divisionId"] for pid in pids)],
        "products": [product_json(PRODUCTS[pid]) for pid in pids],
        "choiceGroups": [{"id": g, "name": GROUPS[g]["name"], "displayRecords": [GROUPS[g]["displayRecord"]],
                          "choices": [{"productId": c, "displayRecords": [{
                              "productDisplayRecordId": PRODUCTS[c]["displayRecords"][0]["id"],
                              "choiceDisplayRecordId": GROUPS[g]["displayRecord"]["id"]}]}
                              for c in GROUPS[g]["products"]]} for g in gids]},
        "display": {"displayGroups": groups}}


def m_offers(req):
    v = venue_of(req)
    today = datetime.date.today()

    def day(n):
        return "" if n is None else (today + datetime.timedelta(days=n)).isoformat()
    return {"offers": [{"id": o["id"], "title": o["title"], "description": o["description"],
                        "startDate": day(o["start"]), "endDate": day(o["end"]), "sortOrder": i + 1,
                        "images": imgs(o["image"]), "entityCode": o["entityCode"], "terms": o["terms"]}
                       for i, o in enumerate(v["offers"] if v else [])]}


def m_opening(req):
    v = venue_of(req)
    return {"openingTimes": [{"id": v["id"] * 100 + i + 1, "label": o["label"], "openingTime": o.get("open", ""),
                              "closingTime": o.get("close", ""), "closed": o.get("closed", 0)}
                             for i, o in enumerate(v["opening"] if v else [])]}


def m_tables(req):
    area = area_of(venue_of(req), req)
    if not area:
        return {"response": "ERROR", "message": "Unknown sales area."}
    return {"tables": [{"id": area["id"] * 1000 + n, "number": n} for n in area["tables"]]}


class Refused(Exception):
    pass


def price_line(line, menus, group=None):
    """Checks one posted line against the menu data; returns (display record id, unit price, portion)."""
    pid, tid = num(line.get("ingredientId")), num(line.get("portionTypeId"))
    p = PRODUCTS.get(pid)
    name = p["displayRecords"][0]["name"] if p else "Item %s" % line.get("ingredientId")
    if group is None:
        m = menus.get(num(line.get("menuId")))
        if not m or pid not in menu_products(m):
            raise Refused("%s is not on this menu." % name)
        if not m["canOrder"]:
            raise Refused("The %s menu is not yet available." % m["name"])
    elif pid not in group["products"]:
        raise Refused("%s is not a choice of %s." % (name, group["name"]))
    po = next((x for x in p["portions"] if x["id"] == tid), None)
    if po is None:
        raise Refused("%s has no such portion." % name)
    if p.get("isOutOfStock"):
        raise Refused("Sorry, %s is out of stock." % name)
    ids = [d["id"] for d in p["displayRecords"]]
    dr = num(line.get("displayRecordId"))
    return (dr if dr in ids else ids[0]), Decimal(str(po["price"])), po


def m_checkbasket(req):
    v = venue_of(req)
    area = area_of(v, req)
    if not v or not area:
        return {"response": "ERROR", "message": "Unknown venue or sales area."}
    if not v["venueCanOrder"]:
        return {"response": "ERROR", "message": "%s is not taking orders from the app." % v["name"]}
    lines = req.get("lines") or []
    if not isinstance(lines, list) or not lines:
        return {"response": "ERROR", "message": "Your basket is empty."}
    menus, out, items, total = menus_of(area), [], [], Decimal(0)
    try:
        for line in lines:
            qty = num(line.get("quantity"))
            if not qty or qty < 1:
                raise Refused("Bad quantity.")
            dr, unit, po = price_line(line, menus)
            cost, choices = unit * qty, []
            items.append({"displayRecordId": dr, "quantity": qty})
            for cl in line.get("choiceLines") or []:
                g = GROUPS.get(num(cl.get("choiceId")))
                if not g or g["id"] not in po.get("choices", []):
                    raise Refused("Unknown choice for this item.")
                cdr, cunit, _ = price_line(cl, menus, g)
                cost += cunit * (num(cl.get("quantity")) or 1)
                choices.append({"displayRecordId": cdr})
                items.append({"displayRecordId": cdr, "quantity": 1})
            o = {"displayRecordId": dr, "quantity": qty, "tariffPrice": money(cost)}
            if choices:
                o["choiceLines"] = choices
            out.append(o)
            total += cost
    except Refused as e:
        return {"response": "ERROR", "message": str(e)}
    with LOCK:
        STATE["basketSeq"] += 1
        bid = "B%d" % STATE["basketSeq"]
        STATE["baskets"][bid] = {"id": bid, "venueId": v["id"], "salesAreaId": area["id"], "total": total,
                                 "items": items, "paid": False, "email": req.get("userEmailAddress", ""),
                                 "device": req.get("userDeviceIdentifier", "")}
    return {"response": "OK", "basketId": bid, "basketTotal": money(total), "waitTime": v["waitTime"], "lines": out}


def m_orders(req):
    email = str(req.get("userEmailAddress", "")).strip().lower()
    device = str(req.get("userDeviceIdentifier", ""))
    with LOCK:
        mine = [o for o in STATE["orders"] if (email and o["email"] == email) or (device and o["device"] == device)]
    return {"response": "OK", "myOrders": [{"venueId": o["venueId"], "uniqueReference": o["ref"],
                                            "orderTimestamp": o["time"], "basket": o["items"]} for o in reversed(mine)]}


METHODS = {"style": m_style, "venues": m_venues, "home": m_home, "menus": m_menus, "menupages": m_menupages,
           "offers": m_offers, "opening": m_opening, "tables": m_tables, "checkbasket": m_checkbasket,
           "orders": m_orders}


# ---------------------------------------------------------------- web pages

def html_page(title, body, end_url=None, style=""):
    end_url = (end_url or "").replace('"', "%22")  # kept unescaped so the end URL reads as is
    head = '<meta http-equiv="refresh" content="0;url=%s">' % end_url if end_url else ""
    link = '<p><a id="continue" href="%s">Continue</a></p>' % end_url if end_url else ""
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title>%s</head><body%s><h1>%s</h1>%s%s'
            '</body></html>' % (html.escape(title), head, style, html.escape(title), body, link))


def p(text):
    return "<p>%s</p>" % html.escape(text)


def page_payment(req):
    bid = str(req.get("basketId", ""))
    with LOCK:
        b = STATE["baskets"].get(bid)
        if b and not b["paid"] and (bid in STATE["pay"] or STATE["payNext"]):
            if bid in STATE["pay"]:
                STATE["pay"].discard(bid)
            else:
                STATE["payNext"] -= 1
            STATE["orderSeq"] += 1
            b.update(paid=True, ref=STATE["orderSeq"])
            STATE["orders"].append({
                "ref": b["ref"], "venueId": b["venueId"], "items": b["items"],
                "time": datetime.datetime.now().strftime("%Y-%m-%d %H:%M"),
                "email": str(req.get("userEmailAddress") or b["email"]).strip().lower(),
                "device": str(req.get("userDeviceIdentifier") or b["device"])})
            code = req.get("loyaltyCode", "")
            if code in STATE["balances"]:
                STATE["balances"][code] += int(b["total"])
    if not b:
        return html_page("Payment", p("Unknown basket %s: nothing was charged." % bid), "iorder://payment/fail")
    v = VENUES[b["venueId"]]
    info = p("%s, table %s: basket %s, total \u00a3%.2f." % (v["name"], req.get("table", "?"), bid, money(b["total"])))
    if b["paid"]:
        return html_page("Payment", info + p("Paid. Order #%d." % b["ref"]),
                         "iorder://payment/success/?waitTime=%d" % v["waitTime"])
    return html_page("Payment", info + p("Payment not taken."), "iorder://payment/fail")


def signup_form(email, forename, surname, device, estate, error=""):
    def field(name, label, value):
        return '<p><label>%s <input name="%s" value="%s"></label></p>' % (label, name, html.escape(value))
    body = (p(error) if error else "") + (
        '<form method="post" action="/api/signup/submit">%s%s%s'
        '<input type="hidden" name="device" value="%s"><input type="hidden" name="estateId" value="%s">'
        '<p><input type="submit" value="Save"></p></form>' % (
            field("email", "Email", email), field("forename", "First name", forename),
            field("surname", "Surname", surname), html.escape(device), html.escape(estate)))
    return html_page("Sign up", body)


def page_signup(req):
    email = str(req.get("userEmailAddress", ""))
    with LOCK:
        user = STATE["users"].get(email.strip().lower(), {})
    return signup_form(email, user.get("forename", ""), user.get("surname", ""),
                       str(req.get("userDeviceIdentifier", "")), str(req.get("estateId", "")))


def page_signup_submit(form):
    f = {k: form.get(k, [""])[0].strip() for k in ("email", "forename", "surname", "device", "estateId")}
    if "@" not in f["email"] or not f["forename"]:
        return signup_form(f["email"], f["forename"], f["surname"], f["device"], f["estateId"],
                           "Please enter your email address and first name.")
    key = f["email"].lower()
    estate = DATA["estates"].get(str(num(f["estateId"])), {})
    with LOCK:
        known = key in STATE["users"]
        user = STATE["users"].setdefault(key, {"loyalty": ""})
        user.update(forename=f["forename"], surname=f["surname"])
        if estate.get("supportsLoyalty") and not user["loyalty"]:
            STATE["loyaltySeq"] += 1
            user["loyalty"] = "LC%d" % STATE["loyaltySeq"]
            STATE["balances"][user["loyalty"]] = 0
    message = ("Your details have been updated, %s." if known else "Thanks for signing up, %s.") % f["forename"]
    q = "&".join("%s=%s" % (k, quote(val, safe="@")) for k, val in (
        ("email", f["email"]), ("forename", f["forename"]), ("surname", f["surname"]),
        ("loyalty", user["loyalty"]), ("message", message)))
    return html_page("Sign up", p(message), "iorder://user/?" + q)


def page_balance(req):
    code = str(req.get("loyaltyCode") or req.get("loyalty") or req.get("userLoyaltyCard") or "")
    with LOCK:
        bal = STATE["balances"].get(code)
    if not code:
        text = "No loyalty card was given."
    elif bal is None:
        text = "Loyalty card %s is not known." % code
    else:
        text = "Card %s. Balance: %d points" % (code, bal)
    return html_page("Loyalty Balance", p(text))


def plain_page(parts):
    kind, key = (parts + ["", ""])[:2]
    v = VENUES.get(num(key))
    if kind == "feedback" and v and v["feedback"]:
        return html_page("Feedback - " + v["name"], p("Tell us what you think of %s: email %s or call %s." % (
            v["name"], v["email"], v["telephone"])))
    if kind == "promotion" and v and v["promo"]:
        pr = v["promo"]
        return html_page(pr["title"], p(pr["text"]), style=' style="background:#%s;color:#%s"' % (
            pr["backgroundColor"], pr["textColor"]))
    if kind == "venue" and v:
        a = v["address"]
        return html_page(v["name"], p(v["about"]) + p("%s, %s, %s" % (a["line1"], a["town"], a["postcode"])))
    if kind == "logo" and key in DATA["logos"]:
        return html_page(DATA["logos"][key]["title"], p(DATA["logos"][key]["text"]))
    return None


# ---------------------------------------------------------------- HTTP

def parse_form(raw):
    text = raw.decode("latin-1")
    try:
        return parse_qs(text, encoding="utf-8", errors="strict")
    except UnicodeDecodeError:
        return parse_qs(text, encoding="latin-1")


def parse_request(raw):
    """The request object from form field `request` ({"request": {...}}) or from a raw JSON body."""
    text = raw.decode("utf-8", "replace").strip()
    if not text.startswith("{"):
        text = parse_form(raw).get("request", ["{}"])[0]
    try:
        obj = json.loads(text)
    except ValueError:
        return {}
    obj = obj.get("request", obj) if isinstance(obj, dict) else {}
    return obj if isinstance(obj, dict) else {}


class Handler(BaseHTTPRequestHandler):
    def send(self, body, ctype, status=200):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.route(b"")

    def do_POST(self):
        self.route(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def route(self, raw):
        url = urlsplit(self.path)
        path = url.path.rstrip("/")
        body = raw or url.query.encode("latin-1")
        if path == "/api" and self.command == "POST":
            req = parse_request(raw)
            fn = METHODS.get(str(req.get("method", "")))
            answer = fn(req) if fn else {"response": "ERROR", "message": "Unknown method %s." % req.get("method", "")}
            return self.send(json.dumps(answer), "application/json")
        if path == "/api/payment":
            return self.send(page_payment(parse_request(body)), "text/html; charset=utf-8")
        if path == "/api/signup":
            return self.send(page_signup(parse_request(body)), "text/html; charset=utf-8")
        if path == "/api/signup/submit":
            return self.send(page_signup_submit(parse_form(body)), "text/html; charset=utf-8")
        if path == "/api/balance":
            return self.send(page_balance(parse_request(body)), "text/html; charset=utf-8")
        if path == "/control/pay" and self.command == "POST":
            bid = parse_form(body).get("basketId", ["next"])[0]
            with LOCK:
                if bid == "next":
                    STATE["payNext"] += 1
                elif bid in STATE["baskets"]:
                    STATE["pay"].add(bid)
                else:
                    return self.send(json.dumps({"ok": 0, "message": "Unknown basket %s." % bid}), "application/json")
            return self.send(json.dumps({"ok": 1, "basketId": bid}), "application/json")
        if path.startswith("/page/") or path.startswith("/about/"):
            parts = path.split("/")[1:]
            text = plain_page(parts[1:] if parts[0] == "page" else ["logo"] + parts[1:])
            if text:
                return self.send(text, "text/html; charset=utf-8")
        if path.startswith("/img/") and path.endswith(".png") and path[5:-4] in IMAGES:
            return self.send(PNG, "image/png")
        self.send(html_page("Not found", p(self.path)), "text/html; charset=utf-8", 404)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    server.daemon_threads = True
    print("API stand-in listening on %s/api/" % BASE, flush=True)
    server.serve_forever()
