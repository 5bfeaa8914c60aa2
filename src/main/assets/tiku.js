// The question pages' script: the functions the practice screens call, and the calls into their do_question bridge.
var da = '', my = '', shown = false;
function $(id) { return document.getElementById(id); }
function textset(size, color, bgColor) {
  var s = document.body.style;
  s.fontSize = size; s.color = color; s.backgroundColor = bgColor;
}
function fun(img) { do_question.bigImage(img.src); }
function fun2(url) { do_question.playYinpin(url); }
function jiangjie() { $('jiangjie').style.display = 'block'; }
function da_all_alll() { $('da_all').style.display = 'block'; }
function options() { var x = $('xuanxiang'); return x ? x.getElementsByTagName('li') : []; }
function mark() {
  if (!shown) return;
  var l = options();
  for (var i = 0; i < l.length; i++) {
    l[i].className = da.indexOf(l[i].id) >= 0 ? 'right' : (my.indexOf(l[i].id) >= 0 ? 'wrong' : '');
  }
}
function showDA() {
  if (do_question.getISBuy() == 'false') return;
  shown = true; mark(); da_all_alll();
}
function showDA2(answer, mAnswer) {
  da = answer; my = mAnswer; shown = true; mark(); da_all_alll();
}
function setStorage(mAnswer, answer) {
  my = mAnswer; da = answer;
  var l = options();
  for (var i = 0; i < l.length; i++) l[i].className = my.indexOf(l[i].id) >= 0 ? 'sel' : '';
  var t = $('my');
  if (t) t.value = my;
  mark();
}
function setStorage2(mAnswer, answer, isBuy) {
  setStorage(mAnswer, answer);
  if (isBuy == 'true') showDA();
}
function lis(s) {
  var h = '', o = s.split('|');
  for (var i = 0; i < o.length; i++) {
    var L = String.fromCharCode(65 + i);
    h += '<li id="' + L + '" onclick="xuan(\'' + L + '\')">' + L + '.' + o[i] + '</li>';
  }
  return h;
}
// fills a part the Java left as a placeholder, or empty
function put(id, v) { var e = $(id); if (e && (e.innerHTML == '' || e.innerHTML.indexOf('!!!!!!') >= 0)) e.innerHTML = v; }
function creat(selectAnswer, questionContent, answer, questionAnalysis) {
  put('tigan', questionContent); put('daan', answer); put('jiexi', questionAnalysis);
  put('xuanxiang', lis(selectAnswer));
  if (da == '') da = answer;
  mark();
}
function xuan(L) {
  if (my != '' || shown) return;
  my = L; $(L).className = 'sel';
  var r = do_question.myAnswer(L);
  if (r != '') da = r;
  if (do_question.getISBuy() == 'false') {
    do_question.showPayDialog('查看答案前，请购买此题库！');
    return;
  }
  showDA();
  do_question.showMarkAndConllectView();
}
